/*
 * Holds one process-wide manager. It turns Android LE scan results into KitchenScaleDevice
 * objects, builds an executor and flow controller for each scale on connect, and keeps the
 * executors by mac. Commands look up the scale's executor and run on its flow controller; without
 * an executor they are refused. The manager is itself the listener of every executor, so
 * connection, data, allow-interact and result events pass through it to the caller's listeners. A
 * disconnection or failure removes the scale's executor. Events that arrive while no listener of
 * their kind is set are dropped.
 */
package com.dravanex.kitchenscale;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dravanex.blecenter.abstraction.DeviceManager;
import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibBleResponse;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleDataListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleEventListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleScanListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleStatusListener;
import com.dravanex.kitchenscale.abstaction.manage.KitchenOutsideManage;
import com.dravanex.kitchenscale.constant.StandbyTime;
import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The library's entry point. The caller hands in its listeners, scans for kitchen scales, connects
 * them, and sends each connected scale its commands; what the scales report is passed on to the
 * listeners.
 */
@SuppressLint("MissingPermission")
public class KitchenScaleManager implements KitchenOutsideManage, KitchenScaleDataListener,
        KitchenScaleEventListener, KitchenScaleStatusListener, DeviceManager<KitchenScaleDevice> {
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static KitchenScaleManager sInstance;

    private final Context mContext;
    /**
     * The executor of each connected scale, by mac.
     */
    private final Map<String, KitchenScaleProfileExecutorImpl> mExecutors = new HashMap<>();
    /**
     * Each listener may be null; events of that kind are then dropped rather than kept for a
     * listener set later.
     */
    private KitchenScaleScanListener mScanListener;
    private KitchenScaleStatusListener mStatusListener;
    private KitchenScaleDataListener mDataListener;
    private KitchenScaleEventListener mEventListener;

    /**
     * One callback object serves both startScan and stopScan, because the Bluetooth stack stops a
     * scan by the callback that started it.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A null from buildDevice, or a missing scan listener, drops the result.
            final KitchenScaleDevice device = KitchenScaleDevice.buildDevice(result);
            if (null != device && null != mScanListener) mScanListener.onDeviceAppear(device);
        }
    };

    private KitchenScaleManager(Context context) {
        mContext = context;
    }

    public static synchronized KitchenScaleManager getInstance(Context context) {
        // The context of the first call wins, and later calls get the same instance whatever they
        // pass. Only the application context is kept, so no shorter-lived context is held.
        if (null == sInstance) sInstance = new KitchenScaleManager(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Each setter replaces the previous listener, and null is allowed.
     */
    public void setScanListener(KitchenScaleScanListener scanListener) {
        mScanListener = scanListener;
    }

    public void setStatusListener(KitchenScaleStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setDataListener(KitchenScaleDataListener dataListener) {
        mDataListener = dataListener;
    }

    public void setEventListener(KitchenScaleEventListener eventListener) {
        mEventListener = eventListener;
    }

    private BluetoothAdapter getAdapter() {
        // The adapter is looked up on every call rather than cached.
        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Each kitchen scale that the scan finds reaches the scan listener; other adverts are dropped.
     */
    public void startScan() {
        getAdapter().getBluetoothLeScanner().startScan(mScanCallback);
    }

    public void stopScan() {
        getAdapter().getBluetoothLeScanner().stopScan(mScanCallback);
    }

    /**
     * Connects the scale. A null operation sets grams. The status listener hears whether the
     * connection is made, and later when the scale allows commands.
     */
    public void connect(KitchenScaleDevice device, Operation operation) {
        // Each connect call makes a new executor, flow controller and decoder, with this manager
        // as the executor's listener.
        final KitchenScaleProfileExecutorImpl executor = new KitchenScaleProfileExecutorImpl(mContext, device, this);
        final KitchenFlowController flowController =
                new KitchenFlowController(mContext, executor, new KitchenScaleDecoder(), device, operation);
        // The executor goes into the map before the GATT connection starts, so any removal by
        // onDisconnected or onConnectFail follows the insert. Connecting the same mac again
        // replaces its entry, and commands then go to the newer executor.
        mExecutors.put(device.getMac(), executor);
        executor.connect(flowController, getAdapter().getRemoteDevice(device.getMac()));
    }

    public void disconnect(KitchenScaleDevice device) {
        final KitchenScaleProfileExecutorImpl executor = mExecutors.get(device.getMac());
        // An unknown mac does nothing and no callback follows. A known one is reported through
        // onDisconnected, or through onConnectFail when its link was never up.
        if (null != executor) executor.disconnect();
    }

    /**
     * Runs the command on the scale's flow controller; a scale with no connection does not take it.
     */
    private LibResponse send(KitchenScaleDevice device, Function<KitchenFlowController, LibResponse> command) {
        final KitchenScaleProfileExecutorImpl executor = mExecutors.get(device.getMac());
        // With no executor the caller gets DEVICE_NOT_ALLOW_INTERACT and nothing is written.
        // Otherwise the flow controller's method decides the response.
        if (null == executor) return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        return command.apply(executor.mFlowController);
    }

    /**
     * Like every command below, this returns send's response at once. A scale with no executor,
     * including one that has disconnected or failed to connect, gets DEVICE_NOT_ALLOW_INTERACT.
     */
    @Override
    public LibResponse setScaleUnit(WeightUnitEnum weightUnitEnum, KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, flowController -> flowController.setScaleUnit(weightUnitEnum));
    }

    @Override
    public LibResponse setPeel(KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, KitchenFlowController::setPeel);
    }

    @Override
    public LibResponse setPowerOff(KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, KitchenFlowController::setPowerOff);
    }

    @Override
    public LibResponse setMicroMeasureMode(boolean enable, KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, flowController -> flowController.setMicroMeasureMode(enable));
    }

    @Override
    public LibResponse setScaleStandbyTime(StandbyTime standbyTime, KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, flowController -> flowController.setScaleStandbyTime(standbyTime));
    }

    @Override
    public LibResponse setScaleStandbyTimeNew(int standbyTime, KitchenScaleDevice kitchenScaleDevice) {
        return send(kitchenScaleDevice, flowController -> flowController.setScaleStandbyTimeNew(standbyTime));
    }

    /**
     * Reports land here and are forwarded only when the matching listener is set.
     */
    @Override
    public void onGetMeasureData(KitchenScaleData kitchenScaleData, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mDataListener) mDataListener.onGetMeasureData(kitchenScaleData, kitchenScaleDevice);
    }

    @Override
    public void onSetScaleUnitResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mEventListener) mEventListener.onSetScaleUnitResult(response, kitchenScaleDevice);
    }

    @Override
    public void onSetPeelResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mEventListener) mEventListener.onSetPeelResult(response, kitchenScaleDevice);
    }

    @Override
    public void onSetPowerOffResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mEventListener) mEventListener.onSetPowerOffResult(response, kitchenScaleDevice);
    }

    @Override
    public void onSetStandbyResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mEventListener) mEventListener.onSetStandbyResult(response, kitchenScaleDevice);
    }

    @Override
    public void onSetMicroMeasureModeResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        if (null != mEventListener) mEventListener.onSetMicroMeasureModeResult(response, kitchenScaleDevice);
    }

    @Override
    public void onConnected(KitchenScaleDevice kitchenScaleDevice) {
        // The executor reports this as soon as GATT connects and before services are discovered,
        // so the scale is not yet allowed to interact.
        if (null != mStatusListener) mStatusListener.onConnected(kitchenScaleDevice);
    }

    @Override
    public void onDisconnected(KitchenScaleDevice kitchenScaleDevice) {
        // The executor is removed before the listener runs, so a connect made from inside
        // onDisconnected registers a fresh executor that stays.
        mExecutors.remove(kitchenScaleDevice.getMac());
        if (null != mStatusListener) mStatusListener.onDisconnected(kitchenScaleDevice);
    }

    @Override
    public void onConnectFail(KitchenScaleDevice kitchenScaleDevice) {
        // The executor is removed first here too, so a retry from inside onConnectFail keeps its
        // new entry.
        mExecutors.remove(kitchenScaleDevice.getMac());
        if (null != mStatusListener) mStatusListener.onConnectFail(kitchenScaleDevice);
    }

    @Override
    public void onDeviceAllowInteract(LibResponse response, KitchenScaleDevice kitchenScaleDevice) {
        // On SUCCESS, FlowControl.noticeAllowInteract has already set the device's flag, so
        // isAllowInteract is true while the listener runs.
        if (null != mStatusListener) mStatusListener.onDeviceAllowInteract(response, kitchenScaleDevice);
    }
}

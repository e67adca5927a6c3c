/*
 * Runs one scale's Bluetooth LE link from connection to close. connect starts the GATT connection.
 * On success the manager is told, services are discovered, and FFF1 notifications are enabled
 * through its client configuration descriptor; after that, notified FFF1 values go to the flow
 * controller. Writes go one at a time: addTask queues requests, the running one is written, and
 * onResponseHead hands it matching replies until it accepts a response, after which the next is
 * written. close tears all of this down once and reports the end to the manager.
 */
package com.dravanex.kitchenscale;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dravanex.blecenter.feature.TaskType;
import com.dravanex.blecenter.feature.request.WriteRequest;
import com.dravanex.blecenter.utils.ConvertUtils;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.kitchenscale.constant.KitchenScaleConstant;
import com.dravanex.kitchenscale.constant.KitchenScaleUUID;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * The GATT side of one connected scale: it connects, switches on FFF1's notifications, hands each
 * notification to the flow controller, writes FFF2, and runs the write tasks one at a time.
 */
@SuppressLint("MissingPermission")
public class KitchenScaleProfileExecutorImpl extends BluetoothGattCallback {
    /**
     * writeCharacteristic sends a frame only when the request's write type equals this.
     */
    private static final String WRITE_TYPE = "type_kitchen_write";
    /**
     * onResponseHead passes replies only to a running task whose notify type equals this.
     */
    private static final String NOTIFY_TYPE = "type_kitchen_notification";
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peer to send FFF1 notifications.
     */
    private static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final KitchenScaleDevice mDevice;
    private final KitchenScaleManager mManager;
    /**
     * Tasks wait here in order. mRunningTask is the one already written and awaiting its reply, or
     * null when none is.
     */
    private final Queue<WriteRequest> mTasks = new ArrayDeque<>();
    /**
     * Set in connect before the GATT connection begins, so notifications always find it; the
     * manager reads it directly in send.
     */
    KitchenFlowController mFlowController;
    private BluetoothGatt mGatt;
    /**
     * True from a successful connection until close. It decides whether close reports a
     * disconnection or a failed connection.
     */
    private boolean mConnected;
    private WriteRequest mRunningTask;

    KitchenScaleProfileExecutorImpl(Context context, KitchenScaleDevice device, KitchenScaleManager manager) {
        mContext = context;
        mDevice = device;
        mManager = manager;
    }

    void connect(KitchenFlowController flowController, BluetoothDevice remoteDevice) {
        mFlowController = flowController;
        // With autoConnect false this is a direct connection attempt, and the callbacks arrive on
        // this object.
        mGatt = remoteDevice.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    void disconnect() {
        // Passing mConnected means a disconnect before the link is up is reported as
        // onConnectFail.
        close(mConnected);
    }

    /**
     * Ends the connection: the GATT is closed, the device may no longer interact, waiting tasks are
     * dropped, and the manager hears of a disconnection, or of a failed connection when the scale
     * was never usable.
     */
    private void close(boolean wasConnected) {
        final BluetoothGatt gatt = mGatt;
        // A second close finds mGatt null and returns. The manager therefore hears of the end only
        // once, even when disconnect() is followed by the stack's STATE_DISCONNECTED callback.
        if (null == gatt) return;
        // Cleared before anything else, so writeCharacteristic returns false from here on.
        mGatt = null;
        mConnected = false;
        // Queued and running tasks are dropped without their handlers being called.
        mRunningTask = null;
        mTasks.clear();
        mDevice.setAllowInteract(false);
        gatt.disconnect();
        gatt.close();
        if (wasConnected) mManager.onDisconnected(mDevice);
        else mManager.onConnectFail(mDevice);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        QNLogger.logD(KitchenScaleConstant.KITCHEN_TAG, mDevice.getMac() + " status " + status + ", state " + newState);
        // The manager hears onConnected before service discovery, so the scale is connected but
        // not yet able to interact.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            mConnected = true;
            mManager.onConnected(mDevice);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            close(mConnected);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        final BluetoothGattService service = gatt.getService(KitchenScaleUUID.KITCHEN_SCALE_SERVICE_FFF0.getUUID());
        final BluetoothGattCharacteristic notify = null == service ? null
                : service.getCharacteristic(KitchenScaleUUID.KITCHEN_SCALE_CHARACTERISTIC_FFF1.getUUID());
        // Closing with false reports onConnectFail, so a listener can hear onConnected and then
        // onConnectFail for the same scale.
        if (status != BluetoothGatt.GATT_SUCCESS || null == notify) {
            // connected to something that is not a kitchen scale
            close(false);
            return;
        }
        // setCharacteristicNotification only enables delivery on this side; the descriptor write
        // below is what asks the scale to send.
        gatt.setCharacteristicNotification(notify, true);
        final BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications from any other characteristic are ignored.
        if (KitchenScaleUUID.KITCHEN_SCALE_CHARACTERISTIC_FFF1.getUUID().equals(characteristic.getUuid())) {
            mFlowController.decode(characteristic);
        }
    }

    /**
     * Writes the frame to FFF2 when type is "type_kitchen_write"; false when it was not written.
     */
    public boolean writeCharacteristic(String type, byte[] data) {
        final BluetoothGattService service = null == mGatt ? null
                : mGatt.getService(KitchenScaleUUID.KITCHEN_SCALE_SERVICE_FFF0.getUUID());
        // Returns false without writing when the type differs, the GATT is closed, or it lacks
        // FFF0.
        if (!WRITE_TYPE.equals(type) || null == service) return false;
        final BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(KitchenScaleUUID.KITCHEN_SCALE_CHARACTERISTIC_FFF2.getUUID());
        QNLogger.logI(KitchenScaleConstant.KITCHEN_TAG, "fff2       写入: " + ConvertUtils.bytes2HexString(data));
        characteristic.setValue(data);
        // True only means the stack accepted the write, not that the scale replied.
        return mGatt.writeCharacteristic(characteristic);
    }

    /**
     * Queues the task, and writes it at once when no other task runs. A unique task type is not
     * queued while one of its type waits or runs.
     */
    public void addTask(WriteRequest request) {
        final TaskType type = request.getTaskType();
        // A request of a unique type is dropped silently, and never gets a reply, when one of the
        // same name runs or waits. Requests of non-unique types always queue.
        if (type.unique() && ((null != mRunningTask && type.match(mRunningTask.getTaskType()))
                || mTasks.stream().anyMatch(task -> type.match(task.getTaskType())))) return;
        mTasks.add(request);
        // While another task runs, this one is written only after onResponseHead sees the running
        // task accept a response.
        if (null == mRunningTask) runNextTask();
    }

    private void runNextTask() {
        // An empty queue leaves mRunningTask null, so the next addTask writes at once.
        mRunningTask = mTasks.poll();
        if (null != mRunningTask) mRunningTask.write();
    }

    /**
     * A reply from the running task's notify characteristic that holds its match bytes goes to
     * that task; once the task has accepted a response, the next one is written.
     */
    public void onResponseHead(byte[] data, UUID uuid) {
        // Held in a local because runNextTask replaces mRunningTask after the reply is handled.
        // Frames from other characteristics, tasks expecting another notify type, and frames
        // without the match bytes are left alone, and the task keeps waiting.
        final WriteRequest task = mRunningTask;
        if (null == task || !NOTIFY_TYPE.equals(task.getNotifyType())
                || !KitchenScaleUUID.KITCHEN_SCALE_CHARACTERISTIC_FFF1.getUUID().equals(uuid)
                || !task.match(data)) return;
        task.handleResponse(data);
        // A handler that does not accept keeps the task running, and the next matching frame goes
        // to it again.
        if (null != task.getResponse()) runNextTask();
    }
}

/*
 * Drives a connected kitchen scale. decode sorts each notified frame by its first byte:
 * measurement frames (16) go to the decoder and then the manager, and command replies (20, 21, 24,
 * 32, 34) go to the profile executor. Each setter first checks that interaction is allowed and
 * that the device's support info, which the decoder stores from measurement frames, allows the
 * feature. It then builds a checksummed command, queues it as a write request tied to a reply head
 * byte, and returns SUCCESS at once. The real outcome arrives later through the request's
 * callback, which completes the task and notifies the device manager.
 */
package com.dravanex.kitchenscale;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibBleResponse;
import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.exception.LibProtocolResponse;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.feature.request.WriteRequest;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.blecenter.utils.ConvertUtils;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.kitchenscale.constant.KitchenScaleConstant;
import com.dravanex.kitchenscale.constant.KitchenScaleResponse;
import com.dravanex.kitchenscale.constant.KitchenTaskType;
import com.dravanex.kitchenscale.constant.StandbyTime;
import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;
import com.dravanex.kitchenscale.model.KitchenScaleSupportInfo;

import java.util.UUID;

public class KitchenFlowController extends KitchenFlowControl {

    protected KitchenFlowController(Context context, KitchenScaleProfileExecutorImpl bleProfileExecutor,
                                    KitchenScaleDecoder decoder, KitchenScaleDevice device, Operation operation) {
        super(context, bleProfileExecutor, decoder, device, operation);
    }

    /**
     * Null characteristics or null values are logged and dropped, and frames whose first byte is
     * not listed below are ignored.
     */
    @Override
    public void decode(BluetoothGattCharacteristic characteristic) {
        if (null == characteristic) {
            QNLogger.logE(KitchenScaleConstant.KITCHEN_TAG, "Decoder 收到的特征值为 null");
            return;
        }

        final UUID uuid = characteristic.getUuid();
        final String uuidStr = ConvertUtils.uuidClip(characteristic.getUuid());
        final byte[] data = characteristic.getValue();
        if (null == characteristic.getValue()) {
            QNLogger.logE(KitchenScaleConstant.KITCHEN_TAG, "Decoder 收到的 data 为 null");
            return;
        }
        QNLogger.logI(KitchenScaleConstant.KITCHEN_TAG, uuidStr + "       收到: " + ConvertUtils.bytes2HexString(data));

        switch (data[0]) {
            // measurement data
            case 16:
                // decode0x10 also replaces the device's support info, which every setter in this
                // class reads before sending.
                final KitchenScaleData kitchenScaleData = mDecoder.decode0x10(data, mDevice);
                // The manager only hears of readings that came back with a unit, so a frame that
                // decode0x10 returns unfilled is not forwarded.
                if (kitchenScaleData.getUnit() != null && null != getDeviceManager()) {
                    getDeviceManager().onGetMeasureData(kitchenScaleData, mDevice);
                }
                // Until interaction is allowed, every measurement frame queues an automatic switch
                // to the operation's unit. AUTO_SET_SCALE_UNIT is the only task type that passes the
                // interaction check, and its reply is what announces interaction as allowed.
                if (!mDevice.isAllowInteract()) setScaleConfig(KitchenTaskType.AUTO_SET_SCALE_UNIT, mOperation.getWeightUnit());
                break;

            // command responses, handed to the executor
            case 20:
            // Each head here is the reply byte a request below waits for: 20 for command 19, 24
            // for 23, 32 for 25 and 34 for 33. Head 21 has no request in this class.
            case 21:
            case 24:
            case 32:
            case 34:
                mProfileExecutor.onResponseHead(data, uuid);
                break;
        }
    }

    @Override
    public LibResponse setScaleUnit(@NonNull WeightUnitEnum targetWeightUnit) {
        return setScaleConfig(KitchenTaskType.SET_SCALE_UNIT, targetWeightUnit);
    }

    /**
     * Peel and power off carry no unit, so null is passed; setScaleConfig only reads the unit for
     * the two unit task types.
     */
    @Override
    public LibResponse setPeel() {
        return setScaleConfig(KitchenTaskType.SET_PEEL, null);
    }

    @Override
    public LibResponse setPowerOff() {
        return setScaleConfig(KitchenTaskType.SET_POWER_OFF, null);
    }

    /**
     * Shared path for unit, peel and power off. All of them go out as command 19 with one value
     * byte and share reply head 20, so the callback tells them apart by the taskType captured from
     * this call. Only AUTO_SET_SCALE_UNIT skips the interaction check.
     */
    @Override
    public LibResponse setScaleConfig(@NonNull KitchenTaskType taskType, WeightUnitEnum targetWeightUnit) {
        if (!taskType.match(KitchenTaskType.AUTO_SET_SCALE_UNIT) && !mDevice.isAllowInteract())
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        // Without support info, or for peel on a scale that does not support peel, the command is
        // refused before anything is queued.
        final KitchenScaleSupportInfo supportInfo = mDevice.getKitchenScaleSupportInfo();
        if (null == supportInfo) return LibBleResponse.ILLEGAL_DEVICE;
        if (taskType.match(KitchenTaskType.SET_PEEL) &&
                !supportInfo.isSupportPeel()) return LibBleResponse.ILLEGAL_DEVICE;
        int value = 0;
        switch (taskType) {
            case AUTO_SET_SCALE_UNIT:
            case SET_SCALE_UNIT:
                // The requested unit is written to the operation before the support check, so
                // mOperation keeps it even when grams are sent instead.
                mOperation.setWeightUnit(targetWeightUnit);
                // Unit values are single bits that match the unit byte the decoder reads. For
                // example, UNIT_ML_MILK sends 4 when the support list contains it and falls back
                // to 1 (grams) when it does not.
                switch (mOperation.getWeightUnit()) {
                    case UNIT_G:
                        value = 1;
                        break;
                    case UNIT_ML:
                        value = mDevice.getKitchenScaleSupportInfo().getSupportUnitList().contains(WeightUnitEnum.UNIT_ML) ? 2 : 1;
                        break;
                    case UNIT_ML_MILK:
                        value = mDevice.getKitchenScaleSupportInfo().getSupportUnitList().contains(WeightUnitEnum.UNIT_ML_MILK) ? 4 : 1;
                        break;
                    case UNIT_FL_OZ:
                        value = mDevice.getKitchenScaleSupportInfo().getSupportUnitList().contains(WeightUnitEnum.UNIT_FL_OZ) ? 8 : 1;
                        break;
                    case UNIT_LB_OZ:
                        value = mDevice.getKitchenScaleSupportInfo().getSupportUnitList().contains(WeightUnitEnum.UNIT_LB_OZ) ? 16 : 1;
                        break;
                    default:
                        value = 1;
                }
                break;
            // Peel and power off use the next two bits, 32 and 64, above the five unit bits.
            case SET_PEEL:
                value = 32;
                break;
            case SET_POWER_OFF:
                value = 64;
                break;
        }
        // The frame is built from command 19 and the value, and the reply is matched on byte 0
        // being 20, which decode hands to the executor.
        byte[] sendDatas = ConvertUtils.cmdWithCntCheckSum(19, value);
        WriteRequest writeRequest = WriteRequest.buildResponseWriteRequest(sendDatas, taskType,
                "type_kitchen_write", "type_kitchen_notification",
                ConvertUtils.createMatchByteList(Pair.create(0, (byte) 20)),
                mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {

                    // Byte 2 of the reply is the result. Here any nonzero value counts as success,
                    // while the standby and micro mode replies below require exactly 1.
                    final boolean result = ConvertUtils.byte2Int(receiveData[2]) != 0;
                    // An automatic switch completes its task with the real result but always
                    // announces interaction as allowed with SUCCESS, so even a failed unit change
                    // ends the repeated automatic requests made in decode.
                    if (taskType.match(KitchenTaskType.AUTO_SET_SCALE_UNIT)) {
                        singleTask.acceptResponse(result ? LibCommonResponse.SUCCESS : LibProtocolResponse.SET_UNIT_FAIL);
                        noticeAllowInteract(LibCommonResponse.SUCCESS, mDevice);
                    } else if (taskType.match(KitchenTaskType.SET_SCALE_UNIT)) {
                        final LibResponse response = result ? LibCommonResponse.SUCCESS : LibProtocolResponse.SET_UNIT_FAIL;
                        singleTask.acceptResponse(response);
                        if (null != getDeviceManager()) getDeviceManager().onSetScaleUnitResult(response, mDevice);
                    } else if (taskType.match(KitchenTaskType.SET_PEEL)) {
                        final LibResponse response = result ? LibCommonResponse.SUCCESS : KitchenScaleResponse.SET_PEEL_FAIL;
                        singleTask.acceptResponse(response);
                        if (null != getDeviceManager()) getDeviceManager().onSetPeelResult(response, mDevice);
                    } else if (taskType.match(KitchenTaskType.SET_POWER_OFF)) {
                        final LibResponse response = result ? LibCommonResponse.SUCCESS : KitchenScaleResponse.SET_POWER_OFF_FAIL;
                        singleTask.acceptResponse(response);
                        if (null != getDeviceManager()) getDeviceManager().onSetPowerOffResult(response, mDevice);
                    }
                });
        // Queuing does not wait for the reply, so SUCCESS here only means the command was accepted
        // for sending.
        mProfileExecutor.addTask(writeRequest);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Sends a StandbyTime code as command 23, answered on head 24, only for scales whose support
     * info allows setting standby.
     */
    @Override
    public LibResponse setScaleStandbyTime(@NonNull StandbyTime standbyTime) {
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "setScaleStandbyTime: " + standbyTime);
        if (!mDevice.isAllowInteract()) return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        final KitchenScaleSupportInfo supportInfo = mDevice.getKitchenScaleSupportInfo();
        if (null == supportInfo || !supportInfo.isSupportSetStandby()) return LibBleResponse.ILLEGAL_DEVICE;
        byte[] sendDatas = ConvertUtils.cmdWithCntCheckSum(23,
                standbyTime.getCode());
        WriteRequest writeRequest = WriteRequest.buildResponseWriteRequest(sendDatas,
                KitchenTaskType.SET_STANDBY_TIME, "type_kitchen_write",
                "type_kitchen_notification",
                ConvertUtils.createMatchByteList(Pair.create(0, (byte) 24)),
                mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
                    final boolean success = receiveData[2] == 1;
                    final LibResponse response = success ? LibCommonResponse.SUCCESS : KitchenScaleResponse.SET_STANDBY_TIME_FAIL;
                    singleTask.acceptResponse(response);
                    if (null != getDeviceManager()) getDeviceManager().onSetStandbyResult(response, mDevice);
                });
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "设置秤端待机时间");
        mProfileExecutor.addTask(writeRequest);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Alternative standby setter that takes seconds. It is gated by the scale overtime support
     * flag and answered on head 32, and both standby paths report through onSetStandbyResult.
     */
    @Override
    public LibResponse setScaleStandbyTimeNew(int seconds) {
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "setScaleStandbyTimeNew: " + seconds);
        if (!mDevice.isAllowInteract()) return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        final KitchenScaleSupportInfo supportInfo = mDevice.getKitchenScaleSupportInfo();
        if (null == supportInfo || !supportInfo.isSupportSetScaleOvertime()) return LibBleResponse.ILLEGAL_DEVICE;
        // Zero or negative seconds are rejected before any frame is built.
        if (seconds <= 0) return LibCommonResponse.PARAMETER_INVALID;
        // the scale counts in half seconds
        byte[] standby = ConvertUtils.int2TwoByte(seconds * 2, false);
        // For 30 seconds the field is 60, split into the two bytes sent after command 25.
        // decode0x10 reads the same field back from bytes 13 and 14 and halves it.
        byte[] sendDatas = ConvertUtils.cmdWithCntCheckSum(25, standby[0], standby[1]);
        WriteRequest writeRequest = WriteRequest.buildResponseWriteRequest(sendDatas,
                KitchenTaskType.SET_STANDBY_TIME_NEW, "type_kitchen_write",
                "type_kitchen_notification",
                ConvertUtils.createMatchByteList(Pair.create(0, (byte) 32)),
                mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
                    final boolean success = receiveData[2] == 1;
                    final LibResponse response = success ? LibCommonResponse.SUCCESS : KitchenScaleResponse.SET_STANDBY_TIME_FAIL;
                    singleTask.acceptResponse(response);
                    if (null != getDeviceManager()) getDeviceManager().onSetStandbyResult(response, mDevice);
                });
        mProfileExecutor.addTask(writeRequest);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Enters micro measure mode (value 1) or leaves it (value 0) with command 33, answered on head
     * 34, only on scales whose support info allows it.
     */
    @Override
    public LibResponse setMicroMeasureMode(boolean enterMicroMode) {
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "enterMicroMode: " + enterMicroMode);
        if (!mDevice.isAllowInteract()) return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        KitchenScaleSupportInfo supportInfo = mDevice.getKitchenScaleSupportInfo();
        if (null == supportInfo || !supportInfo.isSupportMicroMeasureMode()) return LibBleResponse.ILLEGAL_DEVICE;
        byte[] sendDatas = ConvertUtils.cmdWithCntCheckSum(33,
                enterMicroMode ? 1 : 0);
        WriteRequest writeRequest = WriteRequest.buildResponseWriteRequest(sendDatas,
                KitchenTaskType.SET_MICRO_MEASURE_MODE, "type_kitchen_write",
                "type_kitchen_notification",
                ConvertUtils.createMatchByteList(Pair.create(0, (byte) 34)),
                mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
                    final boolean success = receiveData[2] == 1;
                    final LibResponse response = success ? LibCommonResponse.SUCCESS : KitchenScaleResponse.SET_MICRO_MEASURE_MODE_FAIL;
                    singleTask.acceptResponse(response);
                    if (null != getDeviceManager()) getDeviceManager().onSetMicroMeasureModeResult(response, mDevice);
                });

        mProfileExecutor.addTask(writeRequest);
        return LibCommonResponse.SUCCESS;
    }

}

/*
 * Binds the generic flow control base to the kitchen scale's executor, decoder, device and manager
 * types, so the concrete controller only implements the outside and setting control calls. The
 * device manager is looked up from the context on every call. initOperation fixes the operation
 * whose weight unit the later unit commands read.
 */
package com.dravanex.kitchenscale;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dravanex.blecenter.abstraction.FlowControl;
import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.kitchenscale.abstaction.flow.KitchenOutsideControl;
import com.dravanex.kitchenscale.abstaction.flow.KitchenSettingControl;
import com.dravanex.kitchenscale.constant.KitchenScaleConstant;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

public abstract class KitchenFlowControl extends FlowControl<KitchenScaleProfileExecutorImpl,
        KitchenScaleDecoder, KitchenScaleDevice, KitchenScaleManager>
        implements KitchenOutsideControl, KitchenSettingControl {

    protected KitchenFlowControl(Context context, KitchenScaleProfileExecutorImpl bleProfileExecutor,
                                 KitchenScaleDecoder decoder, KitchenScaleDevice device, Operation operation) {
        super(context, bleProfileExecutor, decoder, device, operation);
    }

    @Override
    public KitchenScaleManager getDeviceManager() {
        return KitchenScaleManager.getInstance(mContext);
    }

    /**
     * Stores the operation used by later commands, creating a fresh one when null is passed. A
     * missing weight unit becomes grams, so right after this call the stored operation always has
     * a unit.
     */
    protected void initOperation(@Nullable Operation operation) {
        Operation operation2Init;
        if (null != operation) operation2Init = operation;
        else operation2Init = new Operation();
        if (null == operation2Init.getWeightUnit()) {
            // 默认都给 g
            operation2Init.setWeightUnit(WeightUnitEnum.UNIT_G);
        }
        QNLogger.logD(KitchenScaleConstant.KITCHEN_TAG, "传入的操作符: " + operation2Init);
        mOperation = operation2Init;
    }

}

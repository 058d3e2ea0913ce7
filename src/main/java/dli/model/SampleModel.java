/*
 * Shows the pattern the other data classes follow: an EVENT name, private codes, a listener that
 * routes codes to hooks, and static hasData and getData over IOperationData. It extends Model and
 * marks itself ready in its constructor. No method in this class dispatches its events.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;

/**
 * 实现模型类
 * Model Class.
 * 数据模型类示例,提供静态方法hasData,getData.
 */

public class SampleModel extends Model {


    /**
     * The listener reads the channel from this constant, so code outside should refer to
     * SampleModel.EVENT rather than the literal.
     */
    public static final String EVENT = "dli.model.BaseModel.EVENT";

    private static final int EVENT_DEMO_1 = 0;

    private static final int EVENT_DEMO_2 = 1;

    public SampleModel() {

        // Marks the model ready as soon as it is built, using setReady from Model.
        setReady(true);
    }


    public static class BaseModelListener extends EventListener {
        @Override
        public String getListen() {
            return SampleModel.EVENT;
        }

        /**
         * demo only
         */
        public void onDemo1() {
        }

        /**
         * demo only
         */
        public void onDemo2() {
        }

        @Override
        public void onEvent(int event, Bundle parameters) {
            switch (event) {
                case EVENT_DEMO_1:
                    onDemo1();
                    break;
                case EVENT_DEMO_2:
                    onDemo2();
                    break;
            }
        }
    }

    public interface IBaseModelOperationData {
        SampleModel getBaseModel();
    }

    /**
     * True only for an IBaseModelOperationData that returns a non-null instance; getData returns
     * null otherwise.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof IBaseModelOperationData && ((IBaseModelOperationData) data).getBaseModel() != null;
    }

    public static SampleModel getData(IOperationData data) {
        return (data != null && data instanceof IBaseModelOperationData) ? ((IBaseModelOperationData) data).getBaseModel() : null;
    }
}

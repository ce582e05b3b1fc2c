// Stands in for the MoMo partner SDK: no wallet here, a request comes back with a token no MoMo account confirmed, so the school server answers unpaid.
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;

public class AppMoMoLib {
    public enum ENVIRONMENT { PRODUCTION }

    public enum ACTION { PAYMENT }

    public enum ACTION_TYPE { GET_TOKEN }

    private static final AppMoMoLib instance = new AppMoMoLib();
    public final int REQUEST_CODE_MOMO = 1000;
    private ENVIRONMENT environment;
    private ACTION action;
    private ACTION_TYPE actionType;

    public static AppMoMoLib getInstance() {
        return instance;
    }

    public void setEnvironment(ENVIRONMENT environment) {
        this.environment = environment;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    /** The MoMo app is not here: the activity gets REQUEST_CODE_MOMO with status 0 and an unconfirmed token for the request. */
    public void requestMoMoCallBack(Activity activity, Map<String, Object> params) {
        Intent data = new Intent().putExtra("status", 0).putExtra("data", "unconfirmed-" + params.get("requestId")).putExtra("phonenumber", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, REQUEST_CODE_MOMO, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}

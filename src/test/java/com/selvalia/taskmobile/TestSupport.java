package com.selvalia.taskmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selvalia.taskmobile.entity.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the job tests share: permissions, a logged-in user, waiting for the back end's replies. */
public final class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for. */
    public static void grantAll() throws Exception {
        String[] requested = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(requested);
    }

    /** Stores a login as the login screen does after retCode 100. */
    public static void loggedIn(String uid, String phone) {
        app().getSharedPreferences("userinfo_pref", 0).edit().putString("uid", uid).putString("phone", phone).commit();
        app().getSharedPreferences("login", 0).edit().putString("uid", uid).putString("phone", phone).commit();
        UserInfo.getUniqueInstance().setuId(uid);
    }

    /** Runs the main looper until the condition holds (loopj answers on it from its own threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private TestSupport() {
    }
}

package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.module.TabActivityGroupNew;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.server.Stub;

/** What the wallet, withdrawal and identity tests share: stand-in rows, clicks, lists, photos. */
final class AccountScreens {

    /** A one-pixel PNG: what the camera "takes". */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static JsonObject wallet(String uid, String exchangeable) {
        JsonObject w = new JsonObject();
        w.addProperty("uid", uid);
        w.addProperty("keduihuan", exchangeable);
        w.addProperty("zhifuzhong", "0.00");
        w.addProperty("yiduihuan", "0.00");
        w.addProperty("daishenhe", "0.00");
        w.addProperty("recommendstatus", "0");
        w.addProperty("recommendfreezemoney", "0.00");
        w.addProperty("tuijianjine", "0.00");
        w.addProperty("huodongjine", "0.00");
        w.addProperty("zfbname", "");
        w.addProperty("zfbcounter", "");
        Stub.table("wallets").add(w);
        return w;
    }

    static JsonObject card(String uid, String idNumber, String name, String uflag, String status) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("idNumber", idNumber);
        c.addProperty("name", name);
        c.addProperty("uflag", uflag);
        c.addProperty("status", status);
        c.addProperty("newflag", "0");
        Stub.table("taxCards").add(c);
        return c;
    }

    /** A user the stand-in knows, logged in. */
    static void user(String uid, String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("phone", phone);
        u.addProperty("nickName", "用户" + uid);
        Stub.users().add(u);
        TestSupport.loggedIn(uid, phone);
    }

    /** Takes out everything the stand-in keeps for the uid. */
    static void forget(String uid) {
        for (String table : new String[] {"wallets", "taxCards", "exchanges", "identities"}) {
            Stub.table(table).removeIf(o -> uid.equals(o.get("uid").getAsString()));
        }
        Stub.users().removeIf(o -> uid.equals(o.get("uid").getAsString()));
    }

    /** The main screen's 我的 tab, once the user centre's reply has come. */
    static View mineTab() throws Exception {
        TestSupport.grantAll();
        RepeatClickFilter.reset();
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        click(tabs.findViewById(R.id.rl_user));
        TextView name = tabs.findViewById(R.id.tv_name);
        await(() -> name.getText().length() > 0);
        return tabs.getWindow().getDecorView();
    }

    /** 我的 → 我的账户, once the wallet reply has come (it leaves the exchangeable balance the withdrawals read). */
    static MyAcounterAppActivity account() throws Exception {
        click(mineTab().findViewById(R.id.rl_myaccount));
        MyAcounterAppActivity account = openStarted(MyAcounterAppActivity.class);
        TextView exchangeable = account.findViewById(R.id.tv_keduihuanzhi);
        await(() -> exchangeable.getText().length() > 0);
        return account;
    }

    /** The screen a row of the account screen opens. */
    static <T extends Activity> T fromAccount(int row, Class<T> screen) throws Exception {
        click(account().findViewById(row));
        return openStarted(screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T openStarted(Class<T> screen) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + next);
        }
        return open(screen, next);
    }

    /** A click, then the main looper (dialog buttons and ButterKnife's debounce run through it). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int button) {
        click(dialog.getButton(button));
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog (a platform or a support AlertDialog). */
    static String latestMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A refreshing list's own rows, without its header and footer. */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row at the position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root showing the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture file with, beside it, what the OCR stand-in is to read on it ("key=value" lines). */
    static File picture(String name, String words) throws IOException {
        File dir = new File(app().getCacheDir(), "pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        write(file);
        try (FileOutputStream out = new FileOutputStream(file.getPath() + ".txt")) {
            out.write(words.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** What a camera writes where it was told to. */
    static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
    }

    /** Runs the OCR camera the screen started (it "shoots" the picture) and hands its result back. */
    static void shoot(Activity screen, File picture) throws Exception {
        System.setProperty("baidu.ocr.camera.image", picture.getPath());
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(com.baidu.ocr.ui.camera.CameraActivity.class, started).setup().get();
        shadowOf(screen).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system camera the screen started: writes the photo to its EXTRA_OUTPUT. */
    static void takePhoto(Activity screen) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = started.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AccountScreens() {
    }
}

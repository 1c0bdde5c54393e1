package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.childInfomation.activity.InformationActivity;
import com.briviro.dorsatia.parent.childInfomation.activity.SelectHeadPicActivity;
import com.briviro.dorsatia.parent.childInfomation.manager.PersonalDataManager;
import com.briviro.dorsatia.parent.childInfomation.model.PersonalBean;
import com.briviro.dorsatia.parent.eyeprotect.ui.VisionProtectActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.LoginSuccess;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.sleepmode.ui.SleepModeActivity;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.activitys.AccountInfoActivity;
import com.briviro.dorsatia.parent.ui.activitys.CaptureActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChildDetailActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.parent.ui.activitys.ControlModelChangeActivity;
import com.briviro.dorsatia.parent.ui.activitys.GeoMapLocationActivity;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.SelectCodePicActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetTotalTimeActivity;
import com.briviro.dorsatia.parent.ui.activitys.UsedAppActivity;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;
import com.briviro.dorsatia.timemanage.ui.activitys.TimeManageActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind, replace and reset the child's device, the home dashboard, the child's profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "abc123";

    /** The phone's pictures, as the media store lists them. */
    static final List<String> photos = new ArrayList<>();

    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : photos) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpPhotos() {
        photos.clear();
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String child(String deviceId) {
        return "{\"deviceId\":\"" + deviceId + "\",\"clientType\":2,"
                + "\"device/detail\":{\"clientType\":2,\"deviceName\":\"小米\",\"modelName\":\"MI 8\","
                + "\"gameApps\":{\"apps\":[{\"appName\":\"王者荣耀\"}]},\"socialApps\":{\"apps\":[]}},"
                + "\"device/child/info\":{\"userinfo\":{\"nickname\":\"小明\"},\"screenStatus\":\"亮屏\","
                + "\"battery\":0.47,\"commandStatus\":1}}";
    }

    /** Registers the parent through the stand-in and keeps the login as RegisterActivity does. */
    private void register() throws Exception {
        Map<String, String> code = new HashMap<>();
        code.put("username", PHONE);
        code.put("type", "1");
        ParentNetUtil.getApi().getCode(code).execute();
        Map<String, String> enroll = new HashMap<>();
        enroll.put("username", PHONE);
        enroll.put("smsCode", server.smsCode(PHONE));
        enroll.put("password", MD5.getMd5(PASSWORD));
        LoginSuccess login = ParentNetUtil.getApi().getEnroll(enroll).execute().body();
        ParentUserManager.getInstance().saveParentDn(login.getParentDN());
        ParentUserManager.getInstance().saveParentUsername(PHONE);
        ParentUserManager.getInstance().saveParentPassword(PASSWORD);
    }

    /** Binds the child on the server and keeps it as ChildDetailActivity does after a bind. */
    private void bound(String deviceId) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("childDeviceId", deviceId);
        map.put("modelType", ParentUserManager.getInstance().getModelType() + "");
        ParentNetUtil.getApi().bind(map).execute();
        ParentUserManager.getInstance().saveChildPlatForm(2);
        ParentUserManager.getInstance().saveChildDeviceId(deviceId);
    }

    /** Opens the password dialog of an account screen row and confirms it with this password. */
    private Dialog confirmPassword(AccountInfoActivity account, int row, String password) {
        account.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remove_connect_password)).setText(password);
        dialog.findViewById(R.id.tv_yes).performClick();
        return dialog;
    }

    /** The child device the server has bound to this account, as its login answers. */
    private String boundOnServer() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("username", PHONE);
        map.put("password", MD5.getMd5(PASSWORD));
        LoginSuccess login = ParentNetUtil.getApi().login(map).execute().body();
        return login.getChildDevice() == null ? null : login.getChildDevice().getDeviceId();
    }

    /** A picture of the QR code that a child's phone shows, in the phone's pictures. */
    private void qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile(text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(0, file.getAbsolutePath());
    }

    /** On the scanning screen: picks the newest picture from the album, returns the screen it opens. */
    private Intent scanFromAlbum(Intent captureIntent) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        capture.findViewById(R.id.tv_capture_album).performClick();
        Intent pick = next(capture);
        assertEquals(SelectCodePicActivity.class.getName(), pick.getComponent().getClassName());
        SelectCodePicActivity album = Robolectric.buildActivity(SelectCodePicActivity.class, pick).setup().get();
        GridView grid = album.findViewById(R.id.select_grid);
        grid.performItemClick(null, 1, 1);
        assertTrue(album.isFinishing());
        shadowOf(capture).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return next(capture);
    }

    @Test
    public void bindChildFromQrPicture() throws Exception {
        startServer(child("child-1"));
        register();
        ParentUserManager.getInstance().saveMode(2);
        qrPicture("child-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        home.findViewById(R.id.app_control_layout).performClick();
        Intent capture = next(home);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        Intent detail = scanFromAlbum(capture);
        assertEquals(ChildDetailActivity.class.getName(), detail.getComponent().getClassName());
        ChildDetailActivity details = Robolectric.buildActivity(ChildDetailActivity.class, detail).setup().get();
        TextView brand = details.findViewById(R.id.child_phone_brand);
        waitFor(() -> brand.getText().length() > 0);
        assertEquals("手机：小米", brand.getText().toString());
        assertTrue(texts(details).contains("王者荣耀"));

        details.findViewById(R.id.begin_use).performClick();
        assertEquals(ParentActivity.class.getName(), next(details).getComponent().getClassName());
        assertEquals("child-1", ParentUserManager.getInstance().getChildDeviceId());
        assertEquals("child-1", boundOnServer());
    }

    @Test
    public void codeOfAnUnknownDeviceShowsTheServersAnswerAndBindsNothing() throws Exception {
        startServer(child("child-1"));
        register();
        qrPicture("other-1");
        Intent detail = scanFromAlbum(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        ChildDetailActivity details = Robolectric.buildActivity(ChildDetailActivity.class, detail).setup().get();
        waitFor(details::isFinishing);
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ParentUserManager.getInstance().isBindToChild());
        assertNull(boundOnServer());
    }

    @Test
    public void cameraFrameWithTheChildsCodeOpensItsDetails() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // the system creates the preview's surface
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode("child-1", BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < size.height && matrix.get(x, y);
                nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        Intent detail = next(capture);
        assertEquals(ChildDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("child-1", detail.getStringExtra("child_deviceid"));
    }

    @Test
    public void replaceChildPhoneClearsTheOldChildsData() throws Exception {
        startServer(child("child-2"));
        register();
        SharedPreferencesUtils.putValue("userName", PHONE);
        bound("child-1");
        PersonalBean old = new PersonalBean();
        old.setNickname("旧孩子");
        PersonalDataManager profile = new PersonalDataManager(RuntimeEnvironment.getApplication());
        profile.setPersonalBean(old);
        profile.save();
        qrPicture("child-2");

        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        confirmPassword(account, R.id.rl_replace_phone, PASSWORD);
        Intent capture = next(account);
        assertEquals("replace_childPhone", capture.getStringExtra("Function"));

        Intent detail = scanFromAlbum(capture);
        ChildDetailActivity details = Robolectric.buildActivity(ChildDetailActivity.class, detail).setup().get();
        TextView bind = details.findViewById(R.id.begin_use);
        assertEquals("绑定", bind.getText().toString());
        bind.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(ParentActivity.class.getName(), next(details).getComponent().getClassName());
        assertEquals("child-2", boundOnServer());
        assertEquals("child-2", ParentUserManager.getInstance().getChildDeviceId());
        assertTrue(new PersonalDataManager(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void resetWithThePasswordUnbindsAndGoesBackToTheModeChoice() throws Exception {
        startServer(child("child-1"));
        register();
        SharedPreferencesUtils.putValue("userName", PHONE);
        ParentUserManager.getInstance().saveMode(2);
        bound("child-1");

        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        confirmPassword(account, R.id.rl_reset, PASSWORD);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(ChoiceModelActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(boundOnServer());
        assertFalse(ParentUserManager.getInstance().isBindToChild());
        assertFalse(ParentUserManager.getInstance().isLogin());
        assertEquals(0, ParentUserManager.getInstance().getModelType());
        assertTrue(account.isFinishing());
    }

    @Test
    public void resetWithAWrongPasswordShowsTheServersRefusal() throws Exception {
        startServer(child("child-1"));
        register();
        bound("child-1");

        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        Dialog dialog = confirmPassword(account, R.id.rl_reset, "wrong1");
        waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("child-1", boundOnServer());
        assertEquals("child-1", ParentUserManager.getInstance().getChildDeviceId());
    }

    @Test
    public void resetWithAWrongPasswordIsRefusedBeforeTheServerAfterALogin() throws Exception {
        startServer(child("child-1"));
        register();
        SharedPreferencesUtils.putValue("userName", PHONE);
        bound("child-1");

        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        confirmPassword(account, R.id.rl_reset, "wrong1");
        assertEquals("密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals("child-1", boundOnServer());
        assertTrue(ParentUserManager.getInstance().isBindToChild());
    }

    @Test
    public void unboundTileAsksToBindAndOpensTheScanner() throws Exception {
        startServer("{}");
        register();
        ParentUserManager.getInstance().saveMode(2);
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertEquals("点击绑定孩子", ((TextView) home.findViewById(R.id.tv_control_title)).getText().toString());
        GridView grid = home.findViewById(R.id.main_grid);
        grid.getAdapter().getView(1, null, grid).performClick();
        assertNull(shadowOf(home).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(CaptureActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void dashboardAsksAgainWhileTheChildsCommandIsPending() throws Exception {
        startServer("{\"device/child/info\":{\"userinfo\":{\"nickname\":\"小明\"},\"commandStatus\":0}}");
        register();
        bound("child-1");
        Robolectric.buildActivity(ParentActivity.class).setup();
        waitFor(() -> {
            idleFor(1000);
            return server.requests().stream().filter(r -> r.startsWith("GET device/child/info")).count() >= 3;
        });
    }

    @Test
    public void dashboardShowsTheChildAndOpensEachArea() throws Exception {
        startServer("{\"device/child/info\":{\"userinfo\":{\"nickname\":\"小明\"},\"screenStatus\":\"亮屏\","
                + "\"battery\":0.47,\"controlPolicyStatus\":1,\"currentControlAppNum\":3,\"commandStatus\":1},"
                + "\"ads\":{\"showUrl\":\"http://127.0.0.1:" + TestApplication.PORT + "/api/v2.4/ad1\",\"jumpType\":1,"
                + "\"redirectUrl\":\"" + TaskListActivity.class.getName() + "\"},\"files\":{\"ad1\":\"" + png(40, 20) + "\"}}");
        register();
        bound("child-1");

        // opened in study mode, which has no "+", then back in guard mode
        ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
        ParentActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.parent_plus).getVisibility());
        ParentUserManager.getInstance().saveMode(2);
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.parent_plus).getVisibility());
        TextView name = home.findViewById(R.id.parenr_child_name);
        waitFor(() -> "小明".equals(name.getText().toString()));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("亮屏"));
        assertTrue(shown.toString(), shown.contains("孩子手机电量：47%"));
        assertTrue(shown.toString(), shown.contains("已管控 3 个应用"));

        GridView grid = home.findViewById(R.id.main_grid);
        Class<?>[] tiles = {UsedAppActivity.class, TimeManageActivity.class, VisionProtectActivity.class,
                DorsatiaWalletActivity.class, MoreActivity.class};
        assertEquals(tiles.length, grid.getAdapter().getCount());
        for (int i = 0; i < tiles.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            assertEquals(tiles[i].getName(), next(home).getComponent().getClassName());
        }

        Class<?>[] items = {ShoutActivity.class, GeoMapLocationActivity.class, ControlModelChangeActivity.class,
                SleepModeActivity.class, SetTotalTimeActivity.class, TaskListActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.parent_plus).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView list = popup.getContentView().findViewById(R.id.popup_listview);
            assertEquals(items.length, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(items[i].getName(), next(home).getComponent().getClassName());
        }

        View ad = home.findViewById(R.id.tip_image_view);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.img_content).performClick();
        assertEquals(TaskListActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void editTheChildsProfileSaveItAndReadItBack() throws Exception {
        Calendar born = Calendar.getInstance();
        born.set(2010, Calendar.MAY, 6);
        startServer("{\"device/childInfo\":{\"childDeviceId\":\"child-1\",\"nickname\":\"小明\",\"sex\":0,"
                + "\"birthday\":" + born.getTimeInMillis() + ",\"iconUrl\":\"head1\"},"
                + "\"files\":{\"head1\":\"" + png(10, 10) + "\"}}");
        register();
        bound("child-1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = tmp.newFile("photo.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(png(400, 320)));
        photos.add(picture.getAbsolutePath());

        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        home.findViewById(R.id.parent_child_pic).performClick();
        Intent open = next(home);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, open).setup().get();
        EditText name = info.findViewById(R.id.et_activity_change_name);
        waitFor(() -> "小明".equals(name.getText().toString()));
        assertEquals(Arrays.asList("2010", "5", "6"), date(info));
        assertTrue(((RadioButton) info.findViewById(R.id.cb_sex_boy)).isChecked());
        File saved = FileUtil.getFileOrDir(null, "newHeadpic.png");
        waitFor(() -> saved.length() > 0);

        name.setText("小红");
        ((RadioButton) info.findViewById(R.id.cb_sex_girl)).setChecked(true);
        info.findViewById(R.id.child_age).performClick();
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.getChildAt(1)).updateDate(2011, Calendar.JULY, 8);
        picker.getChildAt(0).performClick();
        assertEquals(Arrays.asList("2011", "7", "8"), date(info));

        info.findViewById(R.id.iv_change_head).performClick();
        Intent pick = next(info);
        SelectHeadPicActivity album = Robolectric.buildActivity(SelectHeadPicActivity.class, pick).setup().get();
        ((GridView) album.findViewById(R.id.select_grid)).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, null);

        info.findViewById(R.id.tv_avatar_ok).performClick();
        waitFor(info::isFinishing);
        JsonObject profile = server.state("device/childInfo").getAsJsonObject();
        assertEquals(1, profile.get("sex").getAsInt());
        Bitmap head = BitmapFactory.decodeByteArray(server.file(profile.get("iconUrl").getAsString()), 0,
                server.file(profile.get("iconUrl").getAsString()).length);
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());

        new PersonalDataManager(RuntimeEnvironment.getApplication()).clear();
        InformationActivity again = Robolectric.buildActivity(InformationActivity.class, open).setup().get();
        EditText nameAgain = again.findViewById(R.id.et_activity_change_name);
        waitFor(() -> "小红".equals(nameAgain.getText().toString()));
        assertEquals(Arrays.asList("2011", "7", "8"), date(again));
        assertTrue(((RadioButton) again.findViewById(R.id.cb_sex_girl)).isChecked());
    }

    private static List<String> date(Activity info) {
        return Arrays.asList(((TextView) info.findViewById(R.id.child_year)).getText().toString(),
                ((TextView) info.findViewById(R.id.child_month)).getText().toString(),
                ((TextView) info.findViewById(R.id.child_day)).getText().toString());
    }

    /** A picture of this size as PNG, in base64. */
    private static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

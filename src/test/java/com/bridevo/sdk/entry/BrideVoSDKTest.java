/*
 * Tests the chat SDK's start under Robolectric: extracting the packaged plugin, registering the
 * device, opening the chat entry screen, and downloading a newer package from a local UpdateServer
 * and putting it in place at the next init. Each test starts with the same device id and with no
 * SDK instance or class loader. The SDK's background work runs on real threads, so await polls the
 * main looper until a test's condition holds. The update tests serve NEWER as version 2 and
 * compare the files in place byte for byte against it.
 */
package com.bridevo.sdk.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import host.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.co.jallerix.android.alarm.v2.activities.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class BrideVoSDKTest {

  /**
   * The version 2 package, read relative to the working directory. UpdateServer hands it out, and
   * the tests compare the installed bytes against it.
   */
  private static final File NEWER = new File("target/sdk/sdk-2.apk");

  private final Application app = RuntimeEnvironment.getApplication();
  private UpdateServer server;

  @Before
  public void setUp() throws Exception {
    // Registration stores this id as uuid, and the entry intent carries it as QPLUS_SDK_UUID. The
    // tests assert both against "device-1".
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    // Clears the static SDK state, so each test builds its own instance.
    restart();
  }

  @After
  public void tearDown() {
    // Only the tests that serve a package set server. Otherwise it stays null.
    if (server != null)
      server.stop();
  }

  /** As a new start of the app: the SDK and its loader are created anew. */
  private static void restart() throws Exception {
    // The singleton field is private, so reflection sets it to null, and the next getInstance
    // builds a new SDK. The public loader field is cleared directly.
    Field instance = BrideVoSDK.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    BrideVoSDK.globalDexClassLoader = null;
  }

  /**
   * Port 0 lets the system pick a free port. The static updateUrl is set and returned as the base
   * ending in /ManagerPlatform/, and tests append "sdk.apk" to it.
   */
  private String serve(int versionCode, String versionName) throws Exception {
    server = new UpdateServer(0, NEWER, versionCode, versionName);
    return BrideVoSDK.updateUrl = "http://127.0.0.1:" + server.getPort() + "/ManagerPlatform/";
  }

  /**
   * Polls up to 200 times, 50 ms apart, about ten seconds in all. Each round idles the main looper
   * so results posted back from background threads get handled. The final assert fails the test if
   * the condition never held.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Registration writes uuid, regId and url to this file. Tests wait for "url" as the sign that
   * registration has finished.
   */
  private SharedPreferences registration() {
    return app.getSharedPreferences("qplus_registration", Context.MODE_PRIVATE);
  }

  private static String bin(String name) {
    return BrideVoSDK.getInstance().getBinDir() + name;
  }

  @Test
  public void initExtractsThePackageRecordsItsVersionAndRegistersTheDevice() throws Exception {
    // Only the menu screen is built. The SDK's init, extraction and registration are reached
    // through it.
    Robolectric.buildActivity(MenuActivity.class).setup();
    await(() -> registration().contains("url"));

    // ver.cfg holds a serialized VersionInfo, and the bundled package is version 1, "1.0".
    VersionInfo version = (VersionInfo) BrideVoSDK.readObject(bin("/ver.cfg"));
    assertEquals(1, version.getVersionCode());
    assertEquals("1.0", version.getVersionName());
    assertTrue(new File(bin("/sdk.apk")).isFile());
    assertEquals("device-1", registration().getString("uuid", null));
    assertEquals(app.getString(jp.co.jallerix.android.alarm.v2.R.string.chatAppId), registration().getString("regId", null));
    assertEquals(BrideVoSDK.url, registration().getString("url", null));

    // A package that does not decrypt is reported, not taken as extracted.
    assertFalse(new DesStreamCipher("mmi").decryptToFile(new ByteArrayInputStream(new byte[5]), "target/broken.apk"));
  }

  @Test
  public void chatWaitsForLoadingThenTheEntryActivityRunsThePluginUntilBackClosesIt() throws Exception {
    // The package's extraction is held until chat has been asked for.
    List<Runnable> background = new ArrayList<>();
    // Background AsyncTask work is queued into the list instead of run, so extraction cannot
    // finish until the test runs it at the remove(0) below.
    ShadowPausedAsyncTask.overrideExecutor(background::add);
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.onChat(null);
    // While the package is still loading, onChat shows a progress dialog and starts no screen.
    ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());
    assertNull(shadowOf(menu).getNextStartedActivity());
    // Running the held extraction lets loading end. Once the dialog is gone, the entry intent has
    // been started.
    background.remove(0).run();
    await(() -> !progress.isShowing());

    Intent intent = shadowOf(menu).getNextStartedActivity();
    assertEquals(BrideVoEntryActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("device-1", intent.getStringExtra("QPLUS_SDK_UUID"));
    assertEquals("1.0", intent.getStringExtra("QPLUS_SDK_VERSION"));
    assertEquals(menu.getString(jp.co.jallerix.android.alarm.v2.R.string.chatSid), intent.getStringExtra("QPLUS_ADVERTISEMENT_ID"));

    // Built from the intent the menu started, as the system would build it.
    ActivityController<BrideVoEntryActivity> entry = Robolectric.buildActivity(BrideVoEntryActivity.class, intent).setup();
    // The entry screen's content has a TextView as its first child, showing the app regid, SDK
    // version and device id.
    TextView chat = (TextView) ((ViewGroup) entry.get().findViewById(android.R.id.content)).getChildAt(0);
    String shown = chat.getText().toString();
    assertTrue(shown, shown.contains("App: " + intent.getStringExtra("QPLUS_APPLICATION_REGID")) && shown.contains("SDK: 1.0")
        && shown.contains("Device: device-1"));

    // Back is sent as a down and an up event, and the screen is finishing after the up.
    entry.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    entry.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(entry.get().isFinishing());
    // Destroying the entry screen detaches the chat view, so it has no parent afterward.
    entry.pause().stop().destroy();
    assertNull(chat.getParent());

    // Chat opens again, even with the version file lost.
    new File(bin("/ver.cfg")).delete();
    // The SDK is already loaded, so the entry screen starts at once: no dialog, no queued task,
    // and ver.cfg is not needed.
    menu.onChat(null);
    assertEquals(BrideVoEntryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aNewerPackageIsDownloadedAndPutInPlaceAtTheNextInit() throws Exception {
    // Version 2 is higher than the bundled 1, so init's update check downloads it into the update
    // directory.
    serve(2, "2.0");
    Robolectric.buildActivity(MenuActivity.class).setup();
    String update = BrideVoSDK.getInstance().getUpdateDir();
    // The download counts as done when update/sdk.apk exists. A ver.cfg with code 2 is written
    // beside it.
    await(() -> new File(update + "/sdk.apk").exists());
    assertEquals(2, ((VersionInfo) BrideVoSDK.readObject(update + "/ver.cfg")).getVersionCode());

    // Simulates a new app start. Clearing registration removes "url", so the await below waits for
    // the new init instead of passing at once.
    restart();
    registration().edit().clear().commit();
    Robolectric.buildActivity(MenuActivity.class).setup();
    await(() -> registration().contains("url"));
    // After this init, the bin directory holds version 2.0, and the copy in the update directory
    // is gone.
    assertEquals("2.0", ((VersionInfo) BrideVoSDK.readObject(bin("/ver.cfg"))).getVersionName());
    // The package in place is the one served, version 2. (Robolectric keeps what it parsed at a path, so its copy is read.)
    assertArrayEquals(Files.readAllBytes(NEWER.toPath()), Files.readAllBytes(Paths.get(bin("/sdk.apk"))));
    assertEquals(2, app.getPackageManager().getPackageArchiveInfo(NEWER.getPath(), 0).versionCode);
    assertFalse(new File(update + "/sdk.apk").exists());
  }

  @Test
  public void theSameVersionIsNotDownloadedAndAPartialDownloadResumes() throws Exception {
    // Serves the same version that is already installed.
    String url = serve(1, "1.0");
    // Init is called directly, with no activity.
    BrideVoSDK.getInstance().Init(app, "KEY", "AD");
    await(() -> new File(bin("/ver.cfg")).exists());
    String update = BrideVoSDK.getInstance().getUpdateDir();
    UpdateManager manager = new UpdateManager(app, url, "KEY", new VersionInfo(1, "1.0"));
    // Runs the check on this thread. It finds nothing newer, returns false and writes no ver.cfg
    // to the update directory.
    assertFalse((Boolean) new UpdateCheckTask(manager, 5000).doInBackground());
    assertFalse(new File(update + "/ver.cfg").exists());

    byte[] full = Files.readAllBytes(NEWER.toPath());
    // The first 1000 bytes in sdk.tmp act as an interrupted download. downloadFile must finish it
    // and leave the whole file as sdk.apk.
    Files.write(Paths.get(update + "/sdk.tmp"), Arrays.copyOf(full, 1000));
    assertTrue(UpdateManager.downloadFile(url + "sdk.apk", 5000));
    assertArrayEquals(full, Files.readAllBytes(Paths.get(update + "/sdk.apk")));

    // A server that answers a RANGE request with the whole package.
    HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Answers 200 with the full body whatever Range is asked. If downloadFile appended this to the
    // 1000 bytes already present, the result would be 1000 bytes too long.
    whole.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, full.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(full);
      }
    });
    whole.start();
    // Writes the partial file again, so this download also starts from 1000 bytes.
    Files.write(Paths.get(update + "/sdk.tmp"), Arrays.copyOf(full, 1000));
    try {
      assertTrue(UpdateManager.downloadFile("http://127.0.0.1:" + whole.getAddress().getPort() + "/sdk.apk", 5000));
    } finally {
      // Stops the server even when the assert fails.
      whole.stop(0);
    }
    assertArrayEquals(full, Files.readAllBytes(Paths.get(update + "/sdk.apk")));
  }

  @Test
  public void aPackageNotSignedAsTheOneInUseIsNotPutInPlace() throws Exception {
    // Copies every entry except META-INF/, where the jar signature files live, so the copy carries
    // no signature.
    File unsigned = new File("target/sdk/unsigned.apk");
    try (ZipFile signed = new ZipFile(NEWER); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
      for (ZipEntry entry : Collections.list(signed.entries()))
        if (!entry.getName().startsWith("META-INF/")) {
          // A fresh entry with only its name avoids carrying over the original's sizes and
          // compression data into the new stream.
          out.putNextEntry(new ZipEntry(entry.getName()));
          out.write(signed.getInputStream(entry).readAllBytes());
        }
    }
    server = new UpdateServer(0, unsigned, 2, "2.0");
    BrideVoSDK.getInstance().Init(app, "KEY", "AD");
    await(() -> new File(bin("/ver.cfg")).exists());
    String update = BrideVoSDK.getInstance().getUpdateDir();
    // A package not signed like the one in use is refused: downloadFile returns false and leaves
    // neither sdk.apk nor sdk.tmp behind.
    assertFalse(UpdateManager.downloadFile("http://127.0.0.1:" + server.getPort() + "/ManagerPlatform/sdk.apk", 5000));
    assertFalse(new File(update + "/sdk.apk").exists());
    assertFalse(new File(update + "/sdk.tmp").exists());
  }
}

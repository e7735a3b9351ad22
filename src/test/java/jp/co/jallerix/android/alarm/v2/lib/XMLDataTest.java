/*
 * Feeds XMLData hand-written XML instead of a compiled resource. A pull parser is wrapped in a
 * proxy that passes for an XmlResourceParser and is returned by a Resources whose getXml ignores
 * the id. Picture and voice names still resolve against the app's real resources, so entries such
 * as alarm1_1 and v01 must exist in the app while nosuch must not. The tests check the pose data
 * read for each mode and how a bad entry cuts the reading short.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import jp.co.jallerix.android.alarm.v2.R;

@RunWith(RobolectricTestRunner.class)
public class XMLDataTest {

  /** XMLData over the given text, with the app's pictures and voices. */
  private static XMLData parse(String xml) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(xml));
    // Each call goes to the XmlPullParser method of the same name and parameter types; close() is
    // answered with null because XmlPullParser has no such method.
    XmlResourceParser resourceParser = (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
        new Class<?>[] {XmlResourceParser.class},
        (proxy, method, args) -> method.getName().equals("close") ? null
            : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
    Resources real = app.getResources();
    // Reuses the real assets, metrics and configuration so identifier lookups still work, while
    // getXml is replaced.
    Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
      @Override
      public XmlResourceParser getXml(int id) {
        return resourceParser;
      }
    };
    // getApplicationContext returns the wrapper itself, so XMLData sees the replaced resources
    // even if it switches to the application context; the id 0 is never looked up.
    return new XMLData(new ContextWrapper(app) {
      @Override
      public Context getApplicationContext() {
        return this;
      }

      @Override
      public Resources getResources() {
        return resources;
      }
    }, 0);
  }

  private static void assertPose(XMLData data, int img, int btn, int clock, int faceX, int faceH) {
    assertEquals(img, data.getImgRes());
    assertEquals(btn, data.getBtnPos());
    assertEquals(clock, data.getClockPos());
    assertEquals(faceX, data.getFaceX());
    assertEquals(faceH, data.getFaceH());
  }

  @Test
  public void modesCornersFacesAndVoicesOfEachPose() throws Exception {
    XMLData data = parse("<d><pattern>"
        + "<mode type='N'>"
        + "<pose img='alarm1_1' btn='TL' clock='BR' face='10,20,30,40'><voice res='v01'/><voice res='v02'/></pose>"
        + "<pose img='alarm2_1'><voice res='v03'/></pose></mode>"
        + "<mode type='S'><pose img='wakeup1_1' btn='XX' clock='XX'><voice res='v04'/></pose></mode>"
        + "<mode><pose img='wakeup1_2' btn='BL' clock='TR'/></mode>"
        + "</pattern></d>");
    // btn TL gives 0, clock BR gives 3, and face 10,20,30,40 is read as x, y, width and height.
    assertPose(data, R.drawable.alarm1_1, 0, 3, 10, 40);
    assertEquals(20, data.getFaceY());
    assertEquals(30, data.getFaceW());
    assertEquals(R.raw.v01, data.getVoiceRes(0));
    assertEquals(R.raw.v02, data.getVoiceRes(1));
    data.changePose();
    // With btn, clock and face left out, the corners default to 3 and 1 and the face to zeros; the
    // unknown XX in mode S yields the same 3 and 1.
    assertPose(data, R.drawable.alarm2_1, 3, 1, 0, 0);
    // With a single voice, the index-free getter returns it.
    assertEquals(R.raw.v03, data.getVoiceRes());
    // A mode without a type counts as N, so its pose follows in the same list.
    data.changePose();
    // BL gives 2 and TR gives 1, following the TL, TR, BL, BR order.
    assertPose(data, R.drawable.wakeup1_2, 2, 1, 0, 0);
    data.changePose();
    // After the last N pose, changePose wraps back to the first.
    assertEquals(R.drawable.alarm1_1, data.getImgRes());

    data.setType(1);
    // After setType(1), the next changePose shows the only pose of mode S.
    data.changePose();
    assertPose(data, R.drawable.wakeup1_1, 3, 1, 0, 0);
    assertEquals(R.raw.v04, data.getVoiceRes());
    assertEquals(R.drawable.alarm1_1, data.getResourceIDbyPatternIdx(0));
    // There is only one pattern here, so index 1 gives 0.
    assertEquals(0, data.getResourceIDbyPatternIdx(1));
  }

  @Test
  public void aMissingPictureOrVoiceEndsTheReadingAtThatPattern() throws Exception {
    String first = "<pattern><mode type='N'><pose img='alarm1_1'><voice res='v01'/></pose></mode></pattern>";
    for (String broken : new String[] {"<pose btn='TL'>", "<pose img='nosuch'>", "<pose img='alarm2_1'><voice/>",
        "<pose img='alarm2_1'><voice res='nosuch'/>"}) {
      // Each broken pose sits in the second pattern, and the valid third pattern after it is lost
      // too, showing that reading stops rather than skipping. The four cases are no img, an
      // unknown img, a voice without res and an unknown voice.
      XMLData data = parse("<d>" + first + "<pattern><mode>" + broken + "</pose></mode></pattern>" + first + "</d>");
      assertEquals(broken, R.drawable.alarm1_1, data.getResourceIDbyPatternIdx(0));
      assertEquals(broken, 0, data.getResourceIDbyPatternIdx(1));
    }
  }
}

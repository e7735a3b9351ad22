/*
 * Loads an XML resource of pattern, mode, pose and voice elements into a list of modes, resolving
 * image names to drawable IDs and voice names to raw IDs by name lookup. The constructor then
 * picks a random pattern. setType chooses which of a mode's two pose lists the getters read, and
 * changePose moves a cursor through that list. Every per-pose getter goes through getPoseList, so
 * idxPattern, curType and idxPose together select the current pose.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLData {

	/**
	 * Used only inside the constructor and closed in its finally block.
	 */
	private XmlResourceParser parser;
	private ArrayList<XMLData_Mode> patternList;
	/**
	 * 0 selects poseList0; any other value selects poseList1.
	 */
	private int curType;
	private int idxPattern;
	/**
	 * Index into the list returned by getPoseList; changePose wraps it back to 0 at that list's
	 * size.
	 */
	private int idxPose;

	/* 初期化 */

	/**
	 * コンストラクタ.
	 */
	public XMLData(Context context, int xmlID) {

		patternList = new ArrayList<XMLData_Mode>();
		curType = 0;

		// XmlPull reports start and end tags as separate events, so these locals carry the element
		// that is currently open from one event to the next. type keeps the value from the last
		// mode start tag, so later poses go to that mode's list.
		XMLData_Mode mode = null;
		int type = 0;
		XMLData_Pose pose = null;
		int voice = 0;
		final Context appContext = context.getApplicationContext();
		parser = appContext.getResources().getXml(xmlID);

		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// Text and document events have no name and are skipped.
				if (name == null) {
					continue;
				}
				int et = parser.getEventType();
				if (name.equals("pattern")) {
					if (et == XmlPullParser.START_TAG) {
						mode = new XMLData_Mode();
					} else if (et == XmlPullParser.END_TAG) {
						// A mode is added on the pattern end tag, after its poses have been filled
						// in.
						patternList.add(mode);
						mode = null;
					}
				} else if (name.equals("mode")) {
					if (et == XmlPullParser.START_TAG) {
						String val = parser.getAttributeValue(null, "type");
						// "N" maps to 0 and "S" to 1; a missing or unknown value also gives 0.
						if ((val != null) && (val.equals("N"))) {
							type = 0;
						} else if ((val != null) && (val.equals("S"))) {
							type = 1;
						} else {
							type = 0;
						}
					}
				} else if (name.equals("pose")) {
					if (et == XmlPullParser.START_TAG) {
						pose = new XMLData_Pose();
						String val = parser.getAttributeValue(null, "img");
						if (val == null) {
							throw new XmlPullParserException(
									"mode.pose.img Not found.");
						}
						pose.imgRes = appContext.getResources().getIdentifier(val, "drawable",
								appContext.getPackageName());

						// Looks up the image name with "t" appended, so img "pose1" looks up
						// "pose1t". Unlike imgRes, a result of 0 is not rejected.
						pose.imgResT = appContext.getResources().getIdentifier(
								val + "t",
								"drawable",
										appContext.getPackageName());

						if (pose.imgRes == 0) {
							throw new XmlPullParserException(
									"mode.pose.img resource Not found.");
						}

						// 位置: 0=TL, 1=TR, 2=BL, 3=BR
						val = parser.getAttributeValue(null, "btn");
						// A missing or unrecognised btn value gives 3 (BR).
						if (val == null) {
							pose.btnPos = 3;
						} else {
							if (val.equals("TL")) {
								pose.btnPos = 0;
							} else if (val.equals("TR")) {
								pose.btnPos = 1;
							} else if (val.equals("BL")) {
								pose.btnPos = 2;
							} else if (val.equals("BR")) {
								pose.btnPos = 3;
							} else {
								pose.btnPos = 3;
							}
						}

						val = parser.getAttributeValue(null, "clock");
						if (val == null) {
							// A missing or unrecognised clock value gives 1 (TR).
							pose.clockPos = 1;
						} else {
							if (val.equals("TL")) {
								pose.clockPos = 0;
							} else if (val.equals("TR")) {
								pose.clockPos = 1;
							} else if (val.equals("BL")) {
								pose.clockPos = 2;
							} else if (val.equals("BR")) {
								pose.clockPos = 3;
							} else {
								pose.clockPos = 1;
							}
						}

						val = parser.getAttributeValue(null, "face");
						if (val != null) {
							// Expects "x,y,w,h", so "10,20,30,40" gives faceX=10, faceY=20,
							// faceW=30 and faceH=40. Without the attribute the four fields stay 0.
							String[] sp = val.split(",");
							pose.faceX = Integer.parseInt(sp[0]);
							pose.faceY = Integer.parseInt(sp[1]);
							pose.faceW = Integer.parseInt(sp[2]);
							pose.faceH = Integer.parseInt(sp[3]);
						}
					} else if (et == XmlPullParser.END_TAG) {
						// The type from the enclosing mode element decides which list receives the
						// pose.
						if (type == 0) {
							mode.poseList0.add(pose);
						} else {
							mode.poseList1.add(pose);
						}
						pose = null;
					}
				} else if (name.equals("voice")) {
					if (et == XmlPullParser.START_TAG) {
						String val = parser.getAttributeValue(null, "res");
						if (val == null) {
							throw new XmlPullParserException(
									"mode.pose.voice.res Not found.");
						}
						voice = appContext.getResources().getIdentifier(val, "raw",
								appContext.getPackageName());

						if (voice == 0) {
							throw new XmlPullParserException(
									"mode.pose.voice.res resource Not found.");
						}
					} else if (et == XmlPullParser.END_TAG) {
						// Voices are appended to the open pose in document order, and
						// getVoiceRes(int) indexes them in that order.
						pose.voiceResList.add(voice);
					}

				}
			}
		} catch (XmlPullParserException e1) {
			// A parse error stops reading, and the patterns already completed stay in the list.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			parser.close();
		}

		Random rand = new Random();
		// nextInt throws IllegalArgumentException when no pattern was parsed.
		idxPattern = rand.nextInt(patternList.size());
		idxPose = 0;
	}

	public void setType(int type) {
		curType = type;
	}

	public int getImgRes() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).imgRes;
	}

	public int getFaceX() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).faceX;
	}

	public int getFaceY() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).faceY;
	}

	public int getFaceW() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).faceW;
	}

	public int getFaceH() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).faceH;
	}

	public int getIdxPattern() {
		return idxPattern;
	}

	public void setIdxPattern(int idx) {
		idxPattern = idx;
	}

	/**
	 * Returns the image of the first pose in the pattern's poseList0 regardless of curType, or 0
	 * when idx is out of range.
	 */
	public int getResourceIDbyPatternIdx(int idx) {

		int res = 0;

		if ((idx >= 0) && (idx < patternList.size())) {
			res = patternList.get(idx).poseList0.get(0).imgRes;
		}

		return res;
	}

	public int getResourceIDbyPatternIdxT(int idx) {

		int res = 0;

		if ((idx >= 0) && (idx < patternList.size())) {
			res = patternList.get(idx).poseList0.get(0).imgResT;
		}

		return res;
	}

	public void changePose() {
		// With three poses, successive calls give 1, 2, 0, 1.
		ArrayList<XMLData_Pose> l = getPoseList();
		idxPose++;
		if (idxPose >= l.size()) {
			idxPose = 0;
		}
	}

	public int getVoiceRes() {
		ArrayList<XMLData_Pose> l = getPoseList();
		Random rand = new Random();
		// Picks one of the current pose's voices at random; nextInt throws if the pose has no
		// voices.
		int idx = rand.nextInt(l.get(idxPose).voiceResList.size());
		return l.get(idxPose).voiceResList.get(idx);
	}

	public int getVoiceRes(int voicePattern) {
		ArrayList<XMLData_Pose> l = getPoseList();
		// Out-of-range voicePattern values throw IndexOutOfBoundsException.
		return l.get(idxPose).voiceResList.get(voicePattern);
	}

	public int getBtnPos() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).btnPos;
	}

	public int getClockPos() {
		ArrayList<XMLData_Pose> l = getPoseList();
		return l.get(idxPose).clockPos;
	}

	private ArrayList<XMLData_Pose> getPoseList() {
		XMLData_Mode mode = patternList.get(idxPattern);
		return curType == 0 ? mode.poseList0 : mode.poseList1;
	}
}

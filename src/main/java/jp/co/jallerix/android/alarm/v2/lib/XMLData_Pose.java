/*
 * One parsed pose: drawable IDs, button and clock corners (0=TL, 1=TR, 2=BL, 3=BR), a face
 * rectangle, and candidate voice raw IDs.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import java.util.ArrayList;

public class XMLData_Pose {

	public int imgRes;
	public int imgResT;
	public int btnPos;
	public int clockPos;
	public int faceX;
	public int faceY;
	public int faceW;
	public int faceH;

	public ArrayList<Integer> voiceResList;

	/**
	 * コンストラクタ.
	 */
	public XMLData_Pose() {
		voiceResList = new ArrayList<Integer>();
	}

}

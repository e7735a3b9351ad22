/*
 * Holds one pattern's poses; XMLData puts mode type N poses in poseList0 and S poses in poseList1.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import java.util.ArrayList;

public class XMLData_Mode {

	ArrayList<XMLData_Pose> poseList0;
	ArrayList<XMLData_Pose> poseList1;

	public XMLData_Mode() {
		poseList0 = new ArrayList<XMLData_Pose>();
		poseList1 = new ArrayList<XMLData_Pose>();
	}
}

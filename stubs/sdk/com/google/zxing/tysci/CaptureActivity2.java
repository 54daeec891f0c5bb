/*
 * Stand-in for the second QR capture screen (com.google.zxing.tysci.CaptureActivity2), used on old
 * Android versions; it behaves as the CaptureActivity stand-in: no camera, the code comes from the
 * "content" extra or is typed, and goes back in the "content" extra.
 */
package com.google.zxing.tysci;

import com.google.zxing.client.android.CaptureActivity;

public class CaptureActivity2 extends CaptureActivity {
}

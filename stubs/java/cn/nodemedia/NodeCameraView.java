/*
 * Stand-in for NodeMedia's camera preview view (cn.nodemedia), which shows the device's camera: a plain view that
 * NodePublisher tells what it previews (its content description names the camera and the flash).
 */
package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NodeCameraView extends FrameLayout {

    public NodeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

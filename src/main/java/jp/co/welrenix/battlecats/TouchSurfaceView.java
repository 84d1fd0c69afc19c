/*
 * Hosts a GameRenderer on an OpenGL surface and turns touch events into GameState.onPointerEvent
 * calls. Each call passes 0 for down, 1 for move or 2 for up, along with the pointer's x, y and
 * id. Touches that arrive while Screen's draw width is still 0 are dropped.
 */
package jp.co.welrenix.battlecats;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import jp.co.welrenix.core.engine.Screen;

class TouchSurfaceView extends GLSurfaceView {
    GameRenderer renderer;

    TouchSurfaceView(Context context) {
        super(context);
        this.renderer = new GameRenderer(context);
        setRenderer(this.renderer);
    }

    /** Asks for a new frame after the scene changed. */
    void refresh() {
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Screen.getInstance().getDrawWidth() != 0) {
            // Masking with 255 strips the pointer-index bits, so primary and secondary downs (0
            // and 5) and ups (1 and 6) fall into the same cases.
            int mask = event.getAction() & 255;
            int x;
            switch (mask) {
                case 0:
                case 5:
                    x = event.getActionIndex();
                    GameState.getInstance().onPointerEvent(0, (int) event.getX(x), (int) event.getY(x), event.getPointerId(x));
                    break;
                case 1:
                case 6:
                    x = event.getActionIndex();
                    GameState.getInstance().onPointerEvent(2, (int) event.getX(x), (int) event.getY(x), event.getPointerId(x));
                    break;
                case 2:
                    x = event.getActionIndex();
                    GameState.getInstance().onPointerEvent(1, (int) event.getX(x), (int) event.getY(x), event.getPointerId(x));
                    break;
                default:
            }
        }
        // Returning true, even for dropped events, keeps Android delivering the rest of each
        // gesture to this view.
        return true;
    }
}

/*
 * Keeps two kinds of gesture state on the listener: lastX/lastY for dragging, and the start values
 * captured when the second finger lands for pinch and twist. Every move with two or more fingers
 * computes scale and rotation from those start values rather than from the previous move, so small
 * errors do not add up. With one finger, each move adds the raw delta since the last event.
 */
package f5;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view: one finger drags it, two fingers scale and rotate it. Screen (raw)
 * coordinates are used, so the view's own movement does not feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    /**
     * Captured only when the second finger lands; all later two-finger moves measure against them.
     */
    private float startSpacing, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag finger again.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX(stays);
                lastY = event.getRawY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startSpacing > 0) {
                        // Example: fingers 100 px apart at start with scale 1, now 150 apart, give
                        // scale 1.5; the guard above skips this when both fingers started on the
                        // same spot.
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Rotation follows the change in the angle of the line between the fingers;
                    // turning that line from 0 to 90 degrees adds 90 to the start rotation.
                    view.setRotation(startRotation + angle(event) - startAngle);
                } else {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Moving from (10, 10) to (25, 20) adds 15 and 10 to the translation;
                    // lastX/lastY then advance so the next move adds only its own delta.
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0),
                event.getRawY(1) - event.getRawY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0),
                event.getRawX(1) - event.getRawX(0)));
    }
}

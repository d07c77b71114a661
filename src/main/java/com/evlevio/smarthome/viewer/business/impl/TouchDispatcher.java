/*
 * Turns raw Android touch events into pan, tap, double-tap and pinch-zoom callbacks for a VR
 * scene. handleTouchEvent first inspects each event itself, tracking pinch start points and
 * scaling on two-finger moves. It then feeds the event to a GestureDetector whose listener reports
 * taps and scroll velocities. Pinch zoom goes through ScaleState, which scales by the ratio of the
 * current finger spacing to the spacing at pinch start and clamps the result to the range from
 * setScaleRange; applyZoom then stores it and notifies the VRTouchListener. gestureMode is shared
 * by both paths: a second finger sets MODE_IDLE, and tap, fling and scroll are ignored until a
 * finger-up or cancel restores MODE_PINCH.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.evlevio.smarthome.viewer.constant.VRTouchState;

import app.zaldazo.ImageTuning;
import app.zaldazo.VelocityVector;

/**
 * VR Scene Touch Dispatcher
 * VR场景中Touch事件分发器
 */
public class TouchDispatcher {

    /**
     * MODE_IDLE is entered when a second pointer goes down and marks an active pinch; MODE_PINCH
     * is the single-finger default restored on up or cancel.
     */
    public static final int MODE_IDLE = 1, MODE_PINCH = 0;

    public GestureDetector gestureDetector;
    
    public int gestureMode = MODE_PINCH;
    
    public ScaleState scaleState = new ScaleState();
    /**
     * Last value passed to applyZoom, starting at 1.
     */
    public float zoomLevel = 1f;

    /**
     * Obtained lazily on the first down and cleared on later downs, so velocities cover only the
     * current gesture.
     */
    public VelocityTracker velocityTracker;

    public float lastX = 0, lastY = 0;

    /**
     * Bounds and gain are read in setScaleRange; currentScale is the default clamped into
     * [minScale, maxScale] and is the value resetScale returns to.
     */
    public float minScale;
    public float maxScale;
    public float sensitivity;
    public float currentScale;
    /**
     * Two-finger moves change nothing unless this is true.
     */
    public boolean scaleEnabled;
    public interface SingleTapListener {
        void onSingleTap(MotionEvent motionEvent);
    }

    //VR touch listener
    public VRTouchListener listener;

    public SingleTapListener singleTapListener;

    /**
     * Velocity passed to onTouch; a new zero vector is made on each ACTION_DOWN and then updated
     * in place by onScroll.
     */
    public VelocityVector touchPoint;

    public int pointerIndex;

    /**
     * VR Scene Touch Dispatcher
     */
    public TouchDispatcher(Context context) {

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(e);
                // Returning true from onDown lets GestureDetector go on to deliver scroll, fling
                // and tap callbacks for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap that ends a multi-finger gesture is not reported.
                if (gestureMode == MODE_IDLE){
                    return false;
                }
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are forwarded whatever the gestureMode.
                if (listener != null) {
                    listener.onDoubleTap2();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureMode == MODE_IDLE){
                    return false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (gestureMode == MODE_IDLE){
                    return false;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(e2);
                    // A unit of 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                }
                if (listener != null && velocityTracker != null) {
                    if (touchPoint != null) {
                        touchPoint.setX(velocityTracker.getXVelocity());
                        touchPoint.setY(velocityTracker.getYVelocity());
                    } else {
                        touchPoint = new VelocityVector(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    lastX = e2.getX();
                    lastY = e2.getY();
                    // Reports the scroll position with the latest velocity as a move; nothing is
                    // sent while no listener is set.
                    listener.onTouch(lastX, lastY, touchPoint, VRTouchState.VRTouchStateMove.intValue());
                }
                return true;
            }
        });
    }

    /**
     * Tracks the pinch start state and the current zoom level.
     * 记录捏合起始状态和当前缩放级别
     */
    public class ScaleState {
        /**
         * Current clamped scale; baseScale is its value when the pinch began and startDistance the
         * finger spacing at that moment.
         */
        public float scale;
        public float startDistance;
        public float baseScale;
        public float pinchX1, pinchY1, pinchX2, pinchY2;  // Two fingers' coordinates

        /**
         * Called whenever a pinch starts or is rebased, so each new pinch continues from the
         * current scale instead of jumping.
         */
        public void beginPinch(float x1, float y1, float x2, float y2) {
            this.pinchX1 = x1;
            this.pinchY1 = y1;
            this.pinchX2 = x2;
            this.pinchY2 = y2;
            this.startDistance = euclideanDistance(x1, y1, x2, y2);
            this.baseScale = scale;
        }

        /**
         * Example: startDistance 200, currentDistance 300, sensitivity 1, baseScale 1 gives
         * deltaScale 0.5 and scale 1.5, then clamped to [minScale, maxScale].
         */
        public float updateScale(float currentDistance) {
            // With no starting distance the ratio becomes 1, so the scale stays at baseScale.
            if (startDistance == 0) startDistance = currentDistance; // Avoid division by zero
            float deltaScale = (currentDistance / startDistance - 1) * sensitivity;
            scale = baseScale + deltaScale;
            scale = Math.max(scale, minScale);
            scale = Math.min(scale, maxScale);
            return scale;
        }

        /**
         * Only resets the stored state; it does not call applyZoom, so the listener is not told.
         */
        public float resetScale() {
            return setScale(currentScale);
        }

        /**
         * Setting baseScale too makes the next pinch start from s.
         */
        public float setScale(float s) {
            scale = s;
            baseScale = s;
            return s;
        }
    }


    /**
     * The listener runs before zoomLevel is updated, so during onScale zoomLevel still holds the
     * previous value.
     */
    public final void applyZoom(float newZoomLevel) {
        if (listener != null) {
            listener.onScale(newZoomLevel);
        }
        zoomLevel = newZoomLevel;
    }

    public final void handlePinch(float currentDistance) {
        if (!scaleEnabled) {
            return;
        }
        float scale = scaleState.updateScale(currentDistance);
        applyZoom(scale);
    }

    /**
     * Handle touch events
     * 处理Touch事件
     */
    public boolean handleTouchEvent(MotionEvent event, int pointerIndex) {
        this.pointerIndex = pointerIndex;
        // Masking strips the pointer-index bits so multi-pointer actions match their base
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                touchPoint = new VelocityVector(0, 0);
                listener.onTouch(lastX, lastY, touchPoint, VRTouchState.VRTouchStateBegan.intValue());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = event.getX();
                lastY = event.getY();
                // Only a real lift reports the End state; a cancel just resets the mode.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onTouch(lastX, lastY, touchPoint, VRTouchState.VRTouchStateEnd.intValue());
                    }
                }
                gestureMode = MODE_PINCH;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of three or more fingers lifts, the pinch is rebased on two remaining
                // pointers: the upper bits give the lifted index, so if pointer 0 lifts, pointers
                // 1 and 2 are used, and if pointer 1 lifts, pointers 0 and 2; any other index
                // keeps the old start points.
                if (gestureMode == MODE_IDLE && event.getPointerCount() > 2) {
                    if ((event.getAction() >> 8) == 0) {
                        setPinchPoints(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if ((event.getAction() >> 8) == 1) {
                        setPinchPoints(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from pointers 0 and 1.
                gestureMode = MODE_IDLE;
                setPinchPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == MODE_IDLE && event.getPointerCount() > 1) {
                    // Spacing of the first two pointers drives the scale, e.g. fingers at (0,0)
                    // and (300,400) give 500.
                    handlePinch(euclideanDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                break;
            default:
                break;
        }
        // Every event goes on to the gesture detector after this bookkeeping, and its result is
        // returned.
        return gestureDetector.onTouchEvent(event);
    }

    public final void setPinchPoints(float x1, float y1, float x2, float y2) {
        scaleState.beginPinch(x1, y1, x2, y2);
    }

    /**
     * Reset scale
     */
    public void resetScale() {
        scaleState.resetScale();
    }

    /**
     * Set scale
     */
    public void setScale(float s) {
        // Unlike resetScale, this also sends the value through applyZoom.
        float scale = scaleState.setScale(s);
        applyZoom(scale);
    }


    /**
     * set VR touch listener
     * 设置vr touch回调监听
     */
    public void setListener(VRTouchListener listener) {
        this.listener = listener;
    }

    /**
     * set single tap listener
     * 设置单击事件回调监听
     */
    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    /**
     * set scale range
     * 设置缩放范围
     */
    public void setScaleRange(ImageTuning tuning) {
        // Example: min 1, max 4 and default 5 give currentScale 4.
        minScale = tuning.getMinScale();
        maxScale = tuning.getMaxScale();
        sensitivity = tuning.getSensitivity();

        //current scale
        currentScale = tuning.getDefaultScale();
        currentScale = Math.max(minScale, currentScale);
        currentScale = Math.min(maxScale, currentScale);
        // Notifies the listener only if one is already set; otherwise only zoomLevel is stored.
        setScale(currentScale);
    }

    /**
     * Enable or disable pinch scaling
     * 启用或禁用捏合缩放
     */
    public void setScaleEnabled(boolean b) {
        scaleEnabled = b;
    }

    /**
     * VR Touch Interface
     * VR手势触控接口
     */
    public interface VRTouchListener {

        /**
         * Handle zoom events.
         * 处理缩放事件
         */
        void onScale(float newZoomLevel);

        /**
         * Handle touch events.
         * 处理手势事件
         */
        void onTouch(float x, float y, VelocityVector v, int state);

        /**
         * Handle double-tap events.
         * 处理双击事件
         */
        void onDoubleTap2();
    }

    /**
     * Example: (0,0) to (3,4) gives 5.
     */
    public static float euclideanDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}

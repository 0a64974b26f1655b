/*
 * Drives a physics scene of theme icons from device tilt. attach must run first: it adds one image
 * per theme gravity icon to the gravity view and registers for keyboard shown and hidden
 * broadcasts, which call start and stop. While started, each accelerometer reading is mapped to
 * screen axes and sets the world gravity to ±10 on each axis. Every tagged child body is also
 * pushed with an impulse until both axes settle. The orientation listener only flips the landscape
 * axis mapping.
 */
package kh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.gravity.GravityView;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

import ai.GravityConfig;
import fn.ScreenUtils;
import wg.BoardManager;
import xh.SoundIconProvider;
import yf.GravityEngine;

public final class GravityController {
    public Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public GravityView gravityView;
    /**
     * Set by the orientation listener and read only on the landscape branch of the axis mapping,
     * so it keeps its last value while the device is in portrait.
     */
    public boolean reversed;
    /**
     * True between a start and the next stop; both methods check it, so the sensor and orientation
     * listeners are registered at most once per start.
     */
    public boolean listening;
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public final void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                float x;
                float y;
                // Maps raw sensor axes to screen axes: portrait negates the sensor x, landscape
                // swaps x and y, and the signs in landscape depend on which way the device was
                // turned.
                if (ScreenUtils.isPortrait()) {
                    x = -event.values[0];
                    y = event.values[1];
                } else if (reversed) {
                    x = event.values[1];
                    y = event.values[0];
                } else {
                    x = -event.values[1];
                    y = -event.values[0];
                }
                // The reported accuracy, capped at medium, is the largest change still counted as
                // stable; a high-accuracy reading gives a threshold of 2, and an unreliable one
                // gives 0, so no change ever counts as stable.
                float threshold = Math.min(event.accuracy, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
                GravityEngine engine = gravityView.engine;
                // point the world gravity towards the tilt direction
                World world = engine.world;
                if (world != null) {
                    Vec2 gravity = world.getGravity();
                    if (gravity != null) {
                        // Only the sign of each axis is used: x of 0.3 gives 10 and x of exactly 0
                        // gives -10, so gravity always points along one of the four diagonals.
                        gravity.x = x > 0.0F ? 10.0F : -10.0F;
                        gravity.y = y > 0.0F ? 10.0F : -10.0F;
                    }
                }
                // count successive readings that stay within the threshold on each axis
                float dx = Math.abs(x - engine.lastX);
                float dy = Math.abs(y - engine.lastY);
                // Each counter tops out at 10 and falls back to 0 on the first larger jump; with
                // threshold 2, a reading 1.5 away from the last kept value counts as stable.
                if (dx < threshold) {
                    if (engine.stableCountX < 10) {
                        engine.stableCountX++;
                    }
                } else {
                    engine.stableCountX = 0;
                }
                if (dy < threshold) {
                    if (engine.stableCountY < 10) {
                        engine.stableCountY++;
                    }
                } else {
                    engine.stableCountY = 0;
                }
                // no impulses once both axes have been stable for ten readings
                if (engine.stableCountX < 10 || engine.stableCountY < 10) {
                    // The last values are saved only while impulses are applied, so once both axes
                    // are settled each new reading is compared against the values from the moment
                    // they reached 10.
                    engine.lastX = x;
                    engine.lastY = y;
                    int childCount = engine.viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        Vec2 impulse = new Vec2(x, y);
                        // Only children tagged with a physics body are pushed; each gets the
                        // mapped tilt values as an impulse applied at its body position.
                        Body body = (Body) engine.viewGroup.getChildAt(i).getTag(R.id.gravity_keyboard_body_tag);
                        if (body != null) {
                            body.applyLinearImpulse(impulse, body.getPosition());
                        }
                    }
                }
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    public OrientationEventListener orientationListener = new OrientationEventListener(BoardManager.getContext(), SensorManager.SENSOR_DELAY_UI) {
        @Override
        public final void onOrientationChanged(int orientation) {
            // Only readings near 90 or 270 degrees change the mapping; 45 or 180 leave it as it
            // was, and the unknown orientation value of -1 falls in neither band.
            if (orientation > 80 && orientation < 100) {
                reversed = false;
            } else if (orientation > 260 && orientation < 280) {
                reversed = true;
            }
        }
    };
    public BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // The keyboard-hidden action stops the sensors and the keyboard-shown action
                // restarts them; any other action or a null intent is ignored.
                if ("com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_HIDDEN".equals(action)) {
                    stop();
                } else if ("com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_SHOWN".equals(action)) {
                    start();
                }
            }
        }
    };

    public final void attach(Context context, SoundIconProvider theme, GravityView keyboardView) {
        this.context = context;
        this.gravityView = keyboardView;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service nothing is added or registered, and start and stop stay no-ops
        // because both require a non-null sensor manager.
        if (sensorManager == null) {
            return;
        }

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // One centered params object is passed to every icon added below.
        lp.gravity = Gravity.CENTER;

        for (GravityConfig.Item icon : theme.getGravityIcons()) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(theme.getDrawable(icon.image));
            // The circle and density values are stored as view tags keyed by resource ids
            // alongside the image.
            image.setTag(R.id.gravity_keyboard_view_circle_tag, icon.circle);
            image.setTag(R.id.gravity_keyboard_view_density_tag, icon.density);
            keyboardView.addView(image, lp);
        }

        // Register the broadcast receiver
        IntentFilter keyboardStateFilter = new IntentFilter();
        keyboardStateFilter.addAction("com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_HIDDEN");
        keyboardStateFilter.addAction("com.ikeyboard.theme.galaxy.butterfly.KEYBOARD_SHOWN");
        // Through this receiver, the keyboard-shown and keyboard-hidden local broadcasts become
        // the only callers of start and stop in this class.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                keyboardReceiver, keyboardStateFilter);
    }

    public final void stop() {
        if (gravityView != null && sensorManager != null && listening) {
            GravityEngine engine = gravityView.engine;
            engine.enabled = false;
            engine.viewGroup.invalidate();
            sensorManager.unregisterListener(sensorListener, accelerometer);
            orientationListener.disable();
            listening = false;
        }
    }

    public final void start() {
        if (gravityView != null && sensorManager != null && !listening) {
            GravityEngine engine = gravityView.engine;
            engine.enabled = true;
            engine.viewGroup.invalidate();
            try {
                // Readings arrive at the UI delay rate, the same rate the orientation listener was
                // created with.
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                orientationListener.enable();
            } catch (Exception ignore) {
            }
            listening = true;
        }
    }
}

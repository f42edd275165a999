/*
 * Hosts the game: it loads the settings and the saved tama state, starts background notifications,
 * and runs a SceneRenderer on an OpenGL ES 2.0 surface. Calls into the renderer from the UI thread
 * go through glSurfaceView.queueEvent so they run on the GL thread. Back presses and pausing block
 * on a queue until the GL thread hands back a result. The persisted foreground flag is set on
 * resume and cleared on pause, and the background worker checks it before notifying. The options
 * menu opens the info list and the settings screen, and shows the about and reset dialogs built in
 * createAlertViews.
 */
package com.belrerix.TamaDroid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrerix.TamaDroid.Activities.Information;
import com.belrerix.TamaDroid.Notifications.BabySitterAwaken;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.UserConfig.Preferences;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;
import com.belrerix.TamaDroid.Utilities.PersistentAppState;
import com.belrerix.TamaDroid.Utilities.RunnableResultClass;
import com.belrerix.TamaDroid.Utilities.TopExceptionHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TamaDroid extends AppCompatActivity {

    private TamaSounds tamaSounds;
    private SceneRenderer sceneRenderer;
    private GLSurfaceView glSurfaceView;
    private View resetView;
    private AlertDialog resetAlert, welcomeAlert, aboutAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the rest of setup, so a crash anywhere later in this process reaches
        // it.
        TopExceptionHandler exceptionHandler = new TopExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        exceptionHandler.sendStackTraceEmailIfRequired();
        // Both stores are loaded before scheduling and before building the renderer, because the
        // schedule reads the interval and the renderer reads the dawn hour and the stored tama
        // properties.
        PersistentAppState.loadSettingsFromDisk(this);
        UserConfiguration.loadSettingsFromDisk(this);
        BabySitterAwaken.startNotificationService(this);

        // Hardware volume keys adjust the music stream while this activity is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sceneRenderer = createGLRendererAndTamaFromStoredPreferences();

        if (hasGLES20()) {
            glSurfaceView = new GLSurfaceView(this);
            glSurfaceView.setEGLContextClientVersion(2);
            // Asks to keep the GL context across pauses, so resources need not be rebuilt on
            // resume when the device allows it.
            glSurfaceView.setPreserveEGLContextOnPause(true);
            glSurfaceView.setRenderer(sceneRenderer);
        } else {
            // Without GLES 2.0 the activity closes here, before the touch listener and content
            // view are set.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        View.OnTouchListener touchListener = (view, event) -> {
            if (event != null) {
                // Maps view pixels to the -1..1 range with y pointing up: in a 1000x800 view, a
                // touch at (250, 200) becomes (-0.5, 0.5).
                float xTouch = (event.getX() / view.getWidth()) * 2 - 1f;
                float yTouch = -((event.getY() / view.getHeight()) * 2 - 1f);
                // A copy is taken because the framework may recycle the original event before the
                // queued GL task reads it.
                MotionEvent newCopy = MotionEvent.obtain(event);

                glSurfaceView.queueEvent(() -> sceneRenderer.handleTouchEvent(newCopy.getAction(), xTouch, yTouch));

                return true;
            }
            return false;
        };

        glSurfaceView.setOnTouchListener(touchListener);
        setContentView(glSurfaceView);
        createAlertViews();

        if (PersistentAppState.showWelcomeAlert()) {
            welcomeAlert.show();
        }
    }

    private boolean hasGLES20() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0.
        return activityManager != null
                && activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.help) {
            Intent intent = new Intent(TamaDroid.this, Information.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.about) {
            aboutAlert.show();
            return true;
        }
        else if (id == R.id.reset) {
            resetAlert.show();
            return true;
        }
        else if (id == R.id.settings) {
            Intent intent = new Intent(TamaDroid.this, Preferences.class);
            startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // The UI thread blocks on this queue until the GL thread has asked the renderer; take
        // returns once a result is in it.
        BlockingQueue<Boolean> backPressedQueue = new LinkedBlockingQueue<>();
        RunnableResultClass<Boolean> backPressedTask = new RunnableResultClass<Boolean>(backPressedQueue) {
            @Override
            public Boolean runForResult() {
                return sceneRenderer.onBack();
            }
        };
        glSurfaceView.queueEvent(backPressedTask);

        try {
            Boolean exitApp = backPressedQueue.take();

            // A false answer hands the press to the default handling, which normally finishes the
            // activity; true means the renderer consumed it.
            if (!exitApp)
                super.onBackPressed();
        }
        catch (InterruptedException exception) {
            // If interrupted while waiting, the press falls back to the default handling.
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made in the settings screen apply when the user
        // comes back.
        UserConfiguration.loadSettingsFromDisk(this);
        PersistentAppState.setAppForegroundState(this, true);

        glSurfaceView.queueEvent(() -> sceneRenderer.onResume(UserConfiguration.getTamaStasisMode(),
                UserConfiguration.isVibrationAllowed(), UserConfiguration.isSoundAllowed()));

        glSurfaceView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tama state is read on the GL thread and awaited, so the saved properties match what
        // the renderer holds at this moment.
        BlockingQueue<TamaProperties> propertiesQueue = new LinkedBlockingQueue<>();
        RunnableResultClass<TamaProperties> tamaPropertiesFromOtherThread = new RunnableResultClass<TamaProperties>(propertiesQueue) {
            @Override
            public TamaProperties runForResult() {
                return sceneRenderer.getCurrentTamaState();
            }
        };
        glSurfaceView.queueEvent(tamaPropertiesFromOtherThread);

        // Will wait to take from the queue - returns only when a 'tamaProperties' object is present in the queue.
        try
        {
            TamaProperties currentTamaProperties = propertiesQueue.take();
            PersistentAppState.saveTamaPropertiesToDisk(this, currentTamaProperties);
        }
        // If interrupted while waiting, get properties directly from obj.
        catch (InterruptedException exception)
        {
            // This fallback reads the renderer directly from the UI thread instead of the GL
            // thread.
            PersistentAppState.saveTamaPropertiesToDisk(this, sceneRenderer.getCurrentTamaState());
        }

        // Cleared only after saving; the background worker reads this flag to decide whether it
        // may notify.
        PersistentAppState.setAppForegroundState(this, false);
        // The surface is paused last, after the state has been fetched through the GL thread's
        // queue.
        glSurfaceView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the sound resources created alongside the renderer in onCreate.
        tamaSounds.releaseResources();
        Runtime.getRuntime().gc();
    }

    private SceneRenderer createGLRendererAndTamaFromStoredPreferences() {
        Vibrator systemVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Kept in a field so onDestroy can release it.
        tamaSounds = new TamaSounds(this);

        // The tama is rebuilt from its last saved properties, using the configured wake-up hour.
        return new SceneRenderer(this, PersistentAppState.getStoredTamaProperties(this,
                                UserConfiguration.getDawnHour()), systemVibrator, tamaSounds);
    }

    private void createAlertViews() {
        // One click listener shared by all dialogs
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (dialog.equals(resetAlert)) {
                        RadioGroup gen = resetView.findViewById(R.id.radioGroup1);
                        // Any checked button other than the male one, or none at all, gives isMale
                        // false.
                        boolean isMale = gen.getCheckedRadioButtonId() == R.id.radioButtonMale;
                        EditText editTamaName = resetView.findViewById(R.id.editTamaName);
                        String name = editTamaName.getText().toString();

                        // The inputs are read on the UI thread, then the reset itself runs on the
                        // GL thread.
                        glSurfaceView.queueEvent(() -> sceneRenderer.resetTama(isMale, name));
                    } else
                        dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    if (dialog.equals(aboutAlert)) {
                        // Open app website
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getResources().getString(R.string.websiteUrl)));
                        startActivity(intent);
                    }
                    else if (dialog.equals(welcomeAlert)) {
                        // Show what's new in welcome view
                        Intent intent = new Intent();
                        // Opens the version notes screen by explicit package and class name.
                        intent.setClassName("com.belrerix.TamaDroid", "com.belrerix.TamaDroid.Activities.WhatsNewActivity");
                        startActivity(intent);
                    } else
                        dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                default:
                    dialog.dismiss();
            }
        };

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View aboutView = inflater.inflate(R.layout.aboutview, null);
        resetView = inflater.inflate(R.layout.resetview, null);
        View welcomeView = inflater.inflate(R.layout.welcomeview, null);
        // One builder is reused, and each later dialog keeps every setting it does not override.
        // The about dialog inherits the welcome title, icon and OK button. The reset dialog keeps
        // the OK button and cancelability but gets its own title, icon and the noButton string as
        // its neutral label.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(welcomeView)
                .setCancelable(true)
                .setTitle(getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.appVersion))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getResources().getString(R.string.okButton), dialogClickListener)
                .setNeutralButton(getResources().getString(R.string.whatsNewButton), dialogClickListener);
        welcomeAlert = alertDialogBuilder.create();

        alertDialogBuilder.setView(aboutView)
                .setNeutralButton(getResources().getString(R.string.websiteButton), dialogClickListener);
        aboutAlert = alertDialogBuilder.create();

        alertDialogBuilder.setView(resetView)
                .setTitle(R.string.reset_title)
                .setIcon(android.R.drawable.ic_menu_add)
                .setNeutralButton(getResources().getString(R.string.noButton), dialogClickListener);
        // The reset dialog's neutral button reaches the listener's dismiss branch, and its
        // positive button performs the reset.
        resetAlert = alertDialogBuilder.create();
    }
}

/*
 * Runs a camera screen that captures one document photo and reports it through a shared capture
 * listener. onCreate requires intent extras, then reads the document type, timeout and status text
 * through dispatch, and reads theme colors from the same bundle. It then binds views, starts the
 * camera preview, tints the overlay and starts a timeout task. A tap only raises mCaptureImage.
 * The next frame given to setAnalizy is converted to a bitmap, encoded as Base64 and passed to
 * captureListener.onSuccess, after which the timer is cancelled. Timeout and back press end the
 * screen through onTimeout and onCancelled, so setCaptureListener must be called before this
 * activity starts.
 */
package com.privora.acessobio_android.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.activities.CameraXBaseActivity;
import com.privora.acessobio_android.exceptions.UnicoCheckException;
import com.privora.acessobio_android.onboarding.types.DocumentType;

import io.unico.sdk.capture.AcessoBioConfig;
import io.unico.sdk.capture.AcessoBioConfigJson;
import io.unico.sdk.capture.ThemeColors;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.DocumentCaptureListener;
import io.unico.sdk.capture.DocumentResult;
import io.unico.sdk.capture.ScheduledTask;
import io.unico.sdk.capture.ErrorMessages;
import io.unico.sdk.capture.ImageUtils;
import io.unico.sdk.capture.MethodCache;
import io.unico.sdk.capture.DelayedTask;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Document capture screen built on CameraXBaseActivity, which supplies previewView,
 * cameraProviderFuture, bindCameraUseCases and the static captureListener used below.
 */
public class DocumentXActivity extends CameraXBaseActivity {
    /**
     * Pending timeout task scheduled by startTimer. cancelTimer cancels it and sets it to null, so
     * later cancel calls find nothing to do.
     */
    private ScheduledTask mTimer;
    /**
     * Raised on the main thread by the capture button and read in setAnalizy, so a photo is taken
     * from the first analyzed frame after the tap.
     */
    private boolean  mCaptureImage;
    /**
     * Latest frame handed to setAnalizy. finishCapture reads it, and the frame is closed at the
     * end of that same call, so it is only usable while setAnalizy runs.
     */
    private ImageProxy imageProxy;
    private TextView  mTextViewStrokeStatus;
    private ImageView mImageViewMaskOverlay;
    /**
     * Timeout in seconds read from the extras. startTimer multiplies it by 1000 before scheduling,
     * so the default of 60 becomes 60000 ms.
     */
    private long      mCountdownToAutoLogoutInSeconds;
    private RelativeLayout buttonTakePicture;
    /**
     * Theme colors. This default instance is replaced in onCreate by the values parsed from the
     * intent extras. In the apply methods a color of 0 means not set, so those methods leave the
     * layout's own color in place.
     */
    private ThemeColors acessoConfig    = new ThemeColors();
    /**
     * Ensures the body of setOutputSize runs only once for each activity instance.
     */
    private boolean           mHasLoggedCountdown = false;

    /**
     * The order of steps matters. The layout must be set before any findViewById. requireExtras
     * throws before anything else runs when the intent has no extras. bindViews must come before
     * setupCaptureButton and setupViews, because both use the bound fields. The timer starts last,
     * so the timeout counts from a fully set up screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document_x);

        // Each insets pass goes through dispatch to applyInsets. That method pads the root view by
        // the system bar insets so the preview and controls are not drawn under the status or
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view),
                (view, windowInsets) -> {
                    Object[] insetsArgs = {view, windowInsets};
                    // insetsSalt and insetsSeed are multiplied in place on every call, so each
                    // inset pass sends different mixing values into dispatch. The result is cast
                    // to WindowInsetsCompat, which only the applyInsets branch returns.
                    int salt = insetsSalt *= 1652472331;
                    int myPid = android.os.Process.myPid();
                    return (WindowInsetsCompat) dispatch(insetsSeed *= 2022261455, 1940863977, -1940863975,
                            myPid, salt, insetsArgs, (int) SystemClock.uptimeMillis());
                });

        // Single-slot argument arrays, because dispatch takes its arguments as an Object[]. Each
        // array receives the same extras bundle.
        Object[] statusArgs = new Object[1];
        Object[] timeoutArgs = new Object[1];
        Object[] typeArgs = new Object[1];
        Bundle extras = requireExtras();
        typeArgs[0] = extras;
        timeoutArgs[0] = extras;
        int threadId = (int) Thread.currentThread().getId();
        int elapsed = (int) SystemClock.elapsedRealtime();
        // Document type id. The Integer cast matches readDocumentType, which returns the int
        // stored in the bundle or throws UnicoCheckException for an unsupported id, which aborts
        // onCreate.
        int    prodId       = ((Integer) dispatch(documentTypeSeed *= -190882623, 1160194731, -1160194730,
                elapsed, threadId, typeArgs, (int) Runtime.getRuntime().totalMemory())).intValue();
        new AcessoBioConfig();
        // Theme colors are parsed from the same extras bundle that supplied the document type.
        acessoConfig = AcessoBioConfigJson.fromBundle(extras);
        statusArgs[0] = extras;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int priority = Thread.currentThread().getPriority();
        // The Long cast matches the timeout branch of dispatch. That branch returns the bundle's
        // long value when the key is present, and 60 when it is absent.
        mCountdownToAutoLogoutInSeconds = (Long) dispatch(timeoutSeed = -978609174 * timeoutSeed, -1031944970,
                1031944973, priority, maxMemory, timeoutArgs, Thread.currentThread().getPriority());
        setupCamera();
        bindViews();
        setupCaptureButton();

        // The mask drawable is chosen from the document type. setupViews then tints it with the
        // frame color when one is configured.
        setupViews(AcessoBioConfig.getMaskResource(mImageViewMaskOverlay, prodId));

        TextView statusView = this.mTextViewStrokeStatus;
        int statusSalt = statusTextSeed *= -1250603611;
        int statusSeed = threadSeed *= 1799801282;
        // Status text is taken from the bundle by the string branch of dispatch and applied
        // together with the document type. If the key is missing, Bundle.getString yields null.
        AcessoBioConfig.setStatusText(statusView, prodId,
                (String) dispatch(android.os.Process.myPid(), 1807653287, -1807653287, statusSeed, statusSalt,
                        statusArgs, new Random().nextInt()));

        // Scheduled last, so the countdown covers only the time the user spends on a screen that
        // is fully ready.
        startTimer();
        int next = primaryCounter + 3;
        secondaryCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns the intent extras. Without extras the screen cannot be configured, so the method
     * throws UnicoCheckException, with a message built by decodeChars, instead of returning null.
     */
    private Bundle requireExtras() {
        int zero = 2 % 2;
        int next = secondaryCounter + 65;
        primaryCounter = next % 128;
        int parity = next % 2;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int after = primaryCounter + 71;
            secondaryCounter = after % 128;
            if (after % 2 == 0) {
                int crash = 61 / 0;
            }
            return extras;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // The sign terms evaluate to fixed values. Uptime is positive, so length is 1 + 23 = 24.
        // Thread time is at least 0, so key is 1 - 1 = 0. lastIndexOf on an empty string gives -1,
        // so offset is 0.
        int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 23;
        long threadTimeMillis = SystemClock.currentThreadTimeMillis();
        char key = (char) ((threadTimeMillis < -1L ? -1 : threadTimeMillis == -1L ? 0 : 1) - 1);
        int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1;
        Object[] out = new Object[1];
        decodeChars(length, key, offset, out);
        String message = ((String) out[0]).intern();
        throw new UnicoCheckException(message);
    }

    /**
     * Applies the mask tint, then the bottom bar, text and button colors, then the frame line
     * color. All three read acessoConfig, so this must run after fromBundle in onCreate.
     */
    private void setupViews(int maskResource) {
        int zero = 2 % 2;
        int next = secondaryCounter + 11;
        primaryCounter = next % 128;
        int parity = next % 2;
        applyMaskColor(maskResource);
        applyBottomColors();
        applyFrameLineColor();
        int after = secondaryCounter + 21;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            int crash = 8 / 0;
        }
    }

    /**
     * Reads the frame color through ThemeColors.dispatch. The mask overlay is replaced with a
     * tinted copy only when that color is non-zero and a mask resource exists; otherwise the
     * overlay keeps its layout image.
     */
    private void applyMaskColor(int maskResource) {
        int zero = 2 % 2;
        int next = primaryCounter + 59;
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            Object[] configArgs = {acessoConfig};
            int myPid = android.os.Process.myPid();
            int seed = ThemeColors.frameColorSeed *= 448384444;
            int salt = ThemeColors.frameColorSalt *= -96960022;
            // The frame color is fetched twice, once for the non-zero test and once for the tint.
            // Each fetch multiplies the ThemeColors seed and salt, so the two calls pass different
            // mixing values.
            if (((Integer) ThemeColors.dispatch(seed, myPid, (int) Thread.currentThread().getId(), -1624323192,
                    salt, configArgs, 1624323193)).intValue() != 0) {
                int inner = secondaryCounter + 11;
                primaryCounter = inner % 128;
                int innerParity = inner % 2;
                // A mask resource of 0 means no mask for this document type, and tintDrawable
                // would otherwise be asked to load resource 0.
                if (maskResource != 0) {
                    ImageView maskView = mImageViewMaskOverlay;
                    Object[] colorArgs = {acessoConfig};
                    int colorPid = android.os.Process.myPid();
                    int colorSeed = ThemeColors.frameColorSeed *= 448384444;
                    int colorSalt = ThemeColors.frameColorSalt *= -96960022;
                    maskView.setImageDrawable(tintDrawable(maskResource,
                            ((Integer) ThemeColors.dispatch(colorSeed, colorPid,
                                    (int) Thread.currentThread().getId(), -1624323192, colorSalt, colorArgs,
                                    1624323193)).intValue()));
                }
            }
            int after = primaryCounter + 61;
            secondaryCounter = after % 128;
            int afterParity = after % 2;
            return;
        }
        Object[] configArgs = {acessoConfig};
        int myPid = android.os.Process.myPid();
        int seed = ThemeColors.frameColorSeed *= 448384444;
        int salt = ThemeColors.frameColorSalt *= -96960022;
        ((Integer) ThemeColors.dispatch(seed, myPid, (int) Thread.currentThread().getId(), -1624323192, salt,
                configArgs, 1624323193)).intValue();
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Each color is applied only when it is non-zero. A fully transparent color, which is also the
     * int 0, is therefore treated as unset and cannot be used to hide these views.
     */
    private void applyBottomColors() {
        int zero = 2 % 2;
        if (acessoConfig.getBottomBackgroundColor() != 0) {
            int next = secondaryCounter + 93;
            primaryCounter = next % 128;
            if (next % 2 != 0) {
                int color = acessoConfig.getBottomBackgroundColor();
                findViewById(R.id.background_bottom).setBackgroundColor(color);
                throw null;
            }
            int color = acessoConfig.getBottomBackgroundColor();
            findViewById(R.id.background_bottom).setBackgroundColor(color);
        }
        if (acessoConfig.getStatusTextColor() != 0) {
            int next = primaryCounter + 91;
            secondaryCounter = next % 128;
            int parity = next % 2;
            int textColor = acessoConfig.getStatusTextColor();
            mTextViewStrokeStatus.setTextColor(textColor);
        }
        if (acessoConfig.getTakePictureButtonBackgroundColor() != 0) {
            RelativeLayout buttonContainer = (RelativeLayout) findViewById(R.id.capture_button_secondary_container);
            int buttonColor = acessoConfig.getTakePictureButtonBackgroundColor();
            // The white circle drawable is wrapped before tinting, because DrawableCompat.setTint
            // works on wrapped drawables across API levels. The tinted result becomes the button
            // container background.
            Drawable buttonBackground = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.circle_white));
            DrawableCompat.setTint(buttonBackground, buttonColor);
            buttonContainer.setBackground(buttonBackground);
        }
        if (acessoConfig.getTakePictureButtonIconColor() != 0) {
            int next = primaryCounter + 95;
            secondaryCounter = next % 128;
            int parity = next % 2;
            // The camera icon is tinted separately from the button background, so the icon and
            // circle colors can differ.
            ImageView buttonIcon = (ImageView) findViewById(R.id.capture_button_secondary_icon);
            int iconColor = acessoConfig.getTakePictureButtonIconColor();
            Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this,
                    R.drawable.cam_action_stillshot));
            DrawableCompat.setTint(iconDrawable, iconColor);
            buttonIcon.setImageDrawable(iconDrawable);
        }
        int after = secondaryCounter + 51;
        primaryCounter = after % 128;
        int parity = after % 2;
    }

    // Reads the document type from the extras and rejects unsupported types
    private static Object readDocumentType(Object[] args) {
        // Only the first argument is used. dispatch forwards the same Object[] that onCreate
        // filled with the extras bundle.
        Bundle bundle = (Bundle) args[0];
        int zero = 2 % 2;
        int length = 13 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char key = (char) (38808 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        int offset = TextUtils.indexOf("", '0', 0, 0) + 36;
        Object[] out = new Object[1];
        decodeChars(length, key, offset, out);
        // The bundle key is produced by decodeChars. Bundle.getInt returns 0 when the key is
        // absent.
        int type = bundle.getInt(((String) out[0]).intern());

        // The checks accept CNH, the front and back of CNH and RG, and CPF and NONE. Any other id
        // reaches the UnicoCheckException, which carries the invalidDocumentType message.
        if (type != DocumentType.CNH.getId()) {
            int next = primaryCounter + 83;
            secondaryCounter = next % 128;
            if (next % 2 == 0) {
                DocumentType.CNH_FRENTE.getId();
                ((Object) null).hashCode();
                throw null;
            }
            if (type != DocumentType.CNH_FRENTE.getId() && type != DocumentType.CNH_VERSO.getId()
                    && type != DocumentType.RG_FRENTE.getId() && type != DocumentType.RG_VERSO.getId()) {
                int after = secondaryCounter + 53;
                primaryCounter = after % 128;
                if (after % 2 != 0) {
                    int cpfId = DocumentType.CPF.getId();
                    int crash = 5 / 0;
                    if (type == cpfId) {
                        return type;
                    }
                } else if (type == DocumentType.CPF.getId()) {
                    return type;
                }
                if (type != DocumentType.NONE.getId()) {
                    throw new UnicoCheckException(ErrorMessages.invalidDocumentType.getMessage());
                }
            }
        }
        return type;
    }

    /**
     * Pads the given view by the system bar insets. It returns CONSUMED so that descendant views
     * receive no system bar insets to apply a second time.
     */
    private static Object applyInsets(Object[] args) {
        View view = (View) args[0];
        WindowInsetsCompat windowInsets = (WindowInsetsCompat) args[1];
        int zero = 2 % 2;
        int next = primaryCounter + 21;
        secondaryCounter = next % 128;
        int parity = next % 2;
        // systemBars() combines the status and navigation bars. In gesture navigation the bottom
        // inset can be small but not zero, and the padding follows it.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
        int after = secondaryCounter + 73;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            int crash = 68 / 0;
        }
        return consumed;
    }

    /**
     * Wraps the bundle and runs the same dispatch call that onCreate makes inline. Each call also
     * multiplies timeoutSeed, so two calls in a row pass different seeds.
     */
    private static Long getTimeout(Bundle bundle) {
        Object[] args = {bundle};
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int priority = Thread.currentThread().getPriority();
        return (Long) dispatch(timeoutSeed = -978609174 * timeoutSeed, -1031944970, 1031944973, priority,
                maxMemory, args, Thread.currentThread().getPriority());
    }

    /**
     * Same document type lookup as in onCreate. It unboxes the Integer returned by dispatch, so a
     * non-Integer result would fail at the cast.
     */
    private static int getDocumentType(Bundle bundle) {
        Object[] args = {bundle};
        int threadId = (int) Thread.currentThread().getId();
        int elapsed = (int) SystemClock.elapsedRealtime();
        return ((Integer) dispatch(documentTypeSeed = -190882623 * documentTypeSeed, 1160194731, -1160194730,
                elapsed, threadId, args, (int) Runtime.getRuntime().totalMemory())).intValue();
    }

    /**
     * Same status text lookup as in onCreate. It multiplies statusTextSeed and threadSeed, and
     * adds a random final argument on each call.
     */
    private static String getStatusText(Bundle bundle) {
        Object[] args = {bundle};
        int salt = statusTextSeed *= -1250603611;
        int seed = threadSeed *= 1799801282;
        return (String) dispatch(android.os.Process.myPid(), 1807653287, -1807653287, seed, salt, args,
                new Random().nextInt());
    }

    /**
     * Paints the four frame lines with the configured frame color at alpha 128 of 255, which is
     * about half opacity. When the color is 0, the lines keep their layout color.
     */
    private void applyFrameLineColor() {
        int zero = 2 % 2;
        Object[] configArgs = {acessoConfig};
        int myPid = android.os.Process.myPid();
        int seed = ThemeColors.frameColorSeed *= 448384444;
        int salt = ThemeColors.frameColorSalt *= -96960022;
        if (((Integer) ThemeColors.dispatch(seed, myPid, (int) Thread.currentThread().getId(), -1624323192,
                salt, configArgs, 1624323193)).intValue() != 0) {
            Object[] colorArgs = {acessoConfig};
            int colorPid = android.os.Process.myPid();
            int colorSeed = ThemeColors.frameColorSeed *= 448384444;
            int colorSalt = ThemeColors.frameColorSalt *= -96960022;
            int color = ((Integer) ThemeColors.dispatch(colorSeed, colorPid, (int) Thread.currentThread().getId(),
                    -1624323192, colorSalt, colorArgs, 1624323193)).intValue();
            View lineRight = findViewById(R.id.lineRight);
            // setBackgroundColor installs a color drawable, and setAlpha then changes that
            // drawable. For that reason the alpha must be set after the color, not before.
            lineRight.setBackgroundColor(color);
            lineRight.getBackground().setAlpha(128);
            View lineLeft = findViewById(R.id.lineLeft);
            lineLeft.setBackgroundColor(color);
            lineLeft.getBackground().setAlpha(128);
            View lineTop = findViewById(R.id.lineTop);
            lineTop.setBackgroundColor(color);
            lineTop.getBackground().setAlpha(128);
            View lineBottom = findViewById(R.id.lineBottom);
            lineBottom.setBackgroundColor(color);
            lineBottom.getBackground().setAlpha(128);
            int next = secondaryCounter + 73;
            primaryCounter = next % 128;
            int parity = next % 2;
        }
        int after = secondaryCounter + 97;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Loads the resource through AppCompatResources, which also handles vector drawables, then
     * wraps and tints it. The caller sets the returned drawable on the mask view.
     */
    private Drawable tintDrawable(int resource, int color) {
        int zero = 2 % 2;
        int next = primaryCounter + 71;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            DrawableCompat.setTint(DrawableCompat.wrap(AppCompatResources.getDrawable(this, resource)), color);
            ((Object) null).hashCode();
            throw null;
        }
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, resource));
        DrawableCompat.setTint(drawable, color);
        int after = primaryCounter + 5;
        secondaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return drawable;
    }

    /**
     * Looks up the status text, mask overlay and capture button. The fields are null until this
     * runs, so the later setup steps depend on calling it first.
     */
    private void bindViews() {
        int zero = 2 % 2;
        int next = primaryCounter + 55;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            mTextViewStrokeStatus = findViewById(R.id.tv_status_document);
            mImageViewMaskOverlay = findViewById(R.id.iv_mask);
            buttonTakePicture = findViewById(R.id.take_picture_document);
            throw null;
        }
        mTextViewStrokeStatus = findViewById(R.id.tv_status_document);
        mImageViewMaskOverlay = findViewById(R.id.iv_mask);
        buttonTakePicture = findViewById(R.id.take_picture_document);
    }

    /**
     * Stores the listener in the static field of CameraXBaseActivity, which all instances share.
     * Success, timeout and cancel call it without a null check, so it has to be set before the
     * screen is launched.
     */
    public static void setCaptureListener(DocumentCaptureListener listener) {
        int zero = 2 % 2;
        int next = secondaryCounter + 29;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            CameraXBaseActivity.captureListener = listener;
            int crash = 19 / 0;
        } else {
            CameraXBaseActivity.captureListener = listener;
        }
        int after = secondaryCounter + 31;
        primaryCounter = after % 128;
        int parity = after % 2;
    }

    /**
     * The click handler only sets a flag. The photo is taken from the next frame passed to
     * setAnalizy, so it shows the scene slightly after the tap, not at the exact moment of the
     * tap.
     */
    private void setupCaptureButton() {
        int zero = 2 % 2;
        int next = secondaryCounter + 67;
        primaryCounter = next % 128;
        int parity = next % 2;

        buttonTakePicture.setOnClickListener(view -> {
            int clickZero = 2 % 2;
            int counter = DocumentXActivity.secondaryCounter;
            int clickNext = counter + 21;
            primaryCounter = clickNext % 128;
            int clickParity = clickNext % 2;
            mCaptureImage = true;
            int clickAfter = counter + 3;
            primaryCounter = clickAfter % 128;
            if (clickAfter % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        int after = primaryCounter + 75;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Converts the current frame to a bitmap rotated by the frame's rotation degrees, then to a
     * Base64 string. When getImage returns null, nothing is reported and the timer keeps running.
     */
    private void finishCapture() {
        int zero = 2 % 2;
        int next = secondaryCounter + 61;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            imageProxy.getImage();
            throw null;
        }
        Image capturedImage = imageProxy.getImage();
        if (capturedImage != null) {
            String jpegImageData = ImageUtils.toBase64(
                    ImageUtils.toBitmap(
                            capturedImage, imageProxy.getImageInfo().getRotationDegrees(), false, this),
                    false);

            // The screen is finished before the listener is told about the result. The timer is
            // cancelled afterwards so that onTimeout cannot follow onSuccess.
            finish();
            captureListener.onSuccess(
                    new DocumentResult(jpegImageData));

            cancelTimer();
            int after = secondaryCounter + 113;
            primaryCounter = after % 128;
            int parity = after % 2;
        }
    }

    /**
     * Requests a 720 by 1280 output, then obtains the process camera provider asynchronously. The
     * listener binds the use cases on the main executor once the provider is ready.
     */
    private void setupCamera() {
        int zero = 2 % 2;
        int next = primaryCounter + 67;
        secondaryCounter = next % 128;
        int parity = next % 2;
        setOutputSize(720.0F, 1280.0F);
        previewView = (PreviewView) findViewById(R.id.previewView);
        cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            int listenerZero = 2 % 2;
            int listenerNext = primaryCounter + 93;
            secondaryCounter = listenerNext % 128;
            int listenerParity = listenerNext % 2;
            try {
                // get() does not block here, because the listener runs only after the future
                // completes. Failures are printed and the screen stays open without a camera.
                bindCameraUseCases(cameraProviderFuture.get(), false);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            int listenerAfter = primaryCounter + 83;
            secondaryCounter = listenerAfter % 128;
            if (listenerAfter % 2 == 0) {
                int crash = 83 / 0;
            }
        }, ContextCompat.getMainExecutor(this));
        int after = secondaryCounter + 65;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            int crash = 67 / 0;
        }
    }

    /**
     * The body runs once per instance. The flag is set at the end, so later calls return at once.
     */
    private void setOutputSize(float preferredOutputImageWidth, float preferredOutputImageHeight) {
        int zero = 2 % 2;
        int counter = DocumentXActivity.primaryCounter;
        int next = counter + 121;
        secondaryCounter = next % 128;
        int parity = next % 2;
        if (!mHasLoggedCountdown) {
            counter += 19;
            secondaryCounter = counter % 128;
            int counterParity = counter % 2;
            if (extraChecks) {
                ViewConfiguration.getMinimumFlingVelocity();
                android.os.Process.getGidForName("");
                View.MeasureSpec.getMode(0);
                ViewConfiguration.getPressedStateDuration();
                TextUtils.indexOf("", "", 0);
                TextUtils.indexOf("", "", 0, 0);
            }
            mHasLoggedCountdown = true;
        }
    }

    @Override
    public void setAnalizy(ImageProxy imageProxy) {
        int zero = 2 % 2;
        int next = primaryCounter + 17;
        int counter = next % 128;
        secondaryCounter = counter;
        int parity = next % 2;
        this.imageProxy = imageProxy;
        if (mCaptureImage) {
            counter += 59;
            primaryCounter = counter % 128;
            mCaptureImage = counter % 2 != 0;

            finishCapture();
            int after = primaryCounter + 63;
            secondaryCounter = after % 128;
            int afterParity = after % 2;
        }
        imageProxy.close();
    }

    /**
     * Schedules the timeout task. With the default of 60 seconds, the delay is 60 × 1000 = 60000
     * ms. When it fires, the task cancels itself, reports onTimeout and finishes the screen.
     */
    private void startTimer() {
        int zero = 2 % 2;
        (mTimer = new DelayedTask(() -> {
            int timeoutZero = 2 % 2;
            int timeoutNext = primaryCounter + 39;
            secondaryCounter = timeoutNext % 128;
            if (timeoutNext % 2 == 0) {
                cancelTimer();
                captureListener.onTimeout();
                finish();
                throw null;
            }
            cancelTimer();

            captureListener.onTimeout();

            finish();
            int timeoutAfter = secondaryCounter + 81;
            primaryCounter = timeoutAfter % 128;
            int timeoutParity = timeoutAfter % 2;
            return null;
        })).schedule(mCountdownToAutoLogoutInSeconds * 1000L);
        int next = primaryCounter + 17;
        secondaryCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * The null check makes repeated calls harmless. Success, timeout and back press each call this
     * method, and only the first call finds a timer to cancel.
     */
    private void cancelTimer() {
        int zero = 2 % 2;
        int next = secondaryCounter + 79;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        ScheduledTask timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
            this.mTimer = null;
        }
        int after = secondaryCounter + 89;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onBackPressed() {
        int zero = 2 % 2;
        int next = secondaryCounter + 13;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            cancelTimer();
            captureListener.onCancelled();
            finish();
            return;
        }
        cancelTimer();

        captureListener.onCancelled();

        finish();
        ((Object) null).hashCode();
        throw null;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        int zero = 2 % 2;
        int next = secondaryCounter + 99;
        primaryCounter = next % 128;
        int parity = next % 2;
        super.attachBaseContext(newBase);
        if (parity != 0) {
            int crash = 2 / 0;
        }
        int after = primaryCounter + 91;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void onPause() {
        int zero = 2 % 2;
        int next = primaryCounter + 83;
        secondaryCounter = next % 128;
        int parity = next % 2;
        super.onPause();
        if (parity == 0) {
            int crash = 35 / 0;
        }
        int after = primaryCounter + 35;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void onResume() {
        int zero = 2 % 2;
        int next = secondaryCounter + 57;
        primaryCounter = next % 128;
        int parity = next % 2;
        super.onResume();
        if (parity != 0) {
            throw null;
        }
    }

    @Override
    public void onStart() {
        int zero = 2 % 2;
        int next = primaryCounter + 53;
        secondaryCounter = next % 128;
        int parity = next % 2;
        super.onStart();
        int after = primaryCounter + 117;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Byte source for decodeString. initEncoding fills it in the static initializer.
     */
    private static byte[] encodedBytes;
    private static int encodingKey;
    private static int decodeStateA;
    private static int decodeStateB;

    /**
     * Character source that decodeChars reads from, starting at the offset each caller passes.
     */
    private static char[] encodedChars;
    private static long decodeKey;

    /**
     * Mixing seeds passed into dispatch. Call sites multiply them in place before each call, so
     * every call sees a new value.
     */
    public static int timeoutSeed;
    public static int insetsSeed;
    public static int insetsSalt;
    public static int documentTypeSeed;
    public static int threadSeed;
    public static int statusTextSeed;

    /**
     * Counters shared by most methods. Each step adds a constant and keeps the result modulo 128.
     * For example, 0 + 59 gives 59, and its low bit chooses between two branches in several
     * methods.
     */
    private static int primaryCounter;
    private static int secondaryCounter;
    private static boolean extraChecks;

    static {
        initEncoding();
        decodeStateA = 0;
        decodeStateB = 1;
        timeoutSeed = -133490410;
        insetsSeed = -118362094;
        insetsSalt = 1810930058;
        documentTypeSeed = -592662893;
        threadSeed = -1344481257;
        statusTextSeed = -2040427720;
        primaryCounter = 0;
        secondaryCounter = 1;
        encodedChars = new char[]{};
        decodeKey = -6773259728139341423L;
    }

    // Picks a handler from the mixed arguments: document type, insets, timeout or status text
    public static Object dispatch(int seed, int keyA, int keyB, int mixA, int mixB, Object[] args, int mixC) {
        int notKeyA = ~keyA;
        int notMixB = ~mixB;
        int maskA = ~(notKeyA | notMixB);
        int maskB = notKeyA | keyB;
        int maskC = ~maskB | maskA;
        int notKeyB = ~keyB;
        int maskD = ~(mixB | maskB) | (~(notMixB | notKeyB) | ~(notKeyB | keyA));
        int sum = keyA + keyB + mixA + -1017789379 * seed + 461141949 * mixC;
        int sumSquared = sum * sum;
        int hash = keyA * -1063000396 - 360994079 + keyB * -1063001374 + maskC * -978 + maskD * 489 + maskA * 489
                + mixA * -1063000885 + seed * -90181537 + mixC * -1548859681 + sumSquared * 816250880;
        int selector = -551480932 * keyA + 431816704 + -1613042074 * keyB + -1061561142 * maskC
                + maskD * -1616703077 + -1616703077 * maskA + 1065222144 * mixA + -1727660032 * seed
                + 1912995840 * mixC + -1005256704 * sumSquared + hash * hash * 1493368832;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // String branch: the bundle key is built by decodeChars, and either parity
                    // path can build it. getString returns null when the key is absent.
                    Bundle bundle = (Bundle) args[0];
                    int zero = 2 % 2;
                    int next = primaryCounter + 49;
                    secondaryCounter = next % 128;
                    Object decoded;
                    if (next % 2 == 0) {
                        int length = 44 << KeyEvent.normalizeMetaState(0);
                        char key = (char) (View.resolveSize(0, 1) + 32486);
                        int offset = 17 % (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        Object[] out = new Object[1];
                        decodeChars(length, key, offset, out);
                        decoded = out[0];
                    } else {
                        int length = 11 - KeyEvent.normalizeMetaState(0);
                        char key = (char) (View.resolveSize(0, 0) + 3679);
                        int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 24;
                        Object[] out = new Object[1];
                        decodeChars(length, key, offset, out);
                        decoded = out[0];
                    }
                    String string = bundle.getString(((String) decoded).intern());
                    int after = secondaryCounter + 101;
                    primaryCounter = after % 128;
                    int parity = after % 2;
                    return string;
                }
                // Timeout branch: getSerializable serves as a presence test for the key. When it
                // finds nothing, the branch breaks out of the labeled block and the 60-second
                // default is returned.
                Bundle bundle = (Bundle) args[0];
                int zero = 2 % 2;
                int next = primaryCounter + 1;
                secondaryCounter = next % 128;
                readTimeout: {
                    if (next % 2 == 0) {
                        int length = 22 - Color.alpha(0);
                        char key = (char) (16818170 % Color.rgb(1, 0, 1));
                        int offset = 79 << (android.os.Process.getThreadPriority(0) >> 99) * 85;
                        Object[] out = new Object[1];
                        decodeChars(length, key, offset, out);
                        if (bundle.getSerializable(((String) out[0]).intern()) == null) {
                            break readTimeout;
                        }
                    } else {
                        int length = Color.alpha(0) + 21;
                        char key = (char) (Color.rgb(0, 0, 0) + 16818170);
                        int offset = 78 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        Object[] out = new Object[1];
                        decodeChars(length, key, offset, out);
                        if (bundle.getSerializable(((String) out[0]).intern()) == null) {
                            break readTimeout;
                        }
                    }
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    int length = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 20;
                    char key = (char) (40953 - TextUtils.indexOf("", '0', 0, 0));
                    int offset = TextUtils.getOffsetAfter("", 0) + 78;
                    Object[] out = new Object[1];
                    decodeChars(length, key, offset, out);
                    // When the stored value is not a long, Bundle.getLong returns 0, which would
                    // schedule the timeout with no delay.
                    return bundle.getLong(((String) out[0]).intern());
                }
                Long defaultTimeout = 60L;
                int after = secondaryCounter + 119;
                primaryCounter = after % 128;
                int parity = after % 2;
                return defaultTimeout;
            }
            return applyInsets(args);
        }
        return readDocumentType(args);
    }

    // Decodes a string stored in encodedChars and puts it in out[0]
    private static void decodeChars(int length, char key, int offset, Object[] out) {
        // The first pass turns each input char into a long through two methods looked up by id in
        // MethodCache and resolved on a cache miss. The second pass narrows each long to a char
        // and stores the new String in out[0].
        try {
            int zero = 2 % 2;
            DecodeCursor cursor = new DecodeCursor();
            long[] decoded = new long[length];
            cursor.index = 0;
            Throwable failure;
            decodeLoop: while (true) {
                // The loop never increments cursor.index itself. Progress depends on the reflected
                // method that receives the cursor advancing the index, in both passes.
                if (cursor.index >= length) {
                    char[] chars = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        int next = decodeStateB + 83;
                        decodeStateA = next % 128;
                        int parity = next % 2;
                        chars[cursor.index] = (char) (int) decoded[cursor.index];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = cursor;
                            callArgs[0] = cursor;
                            Object method = MethodCache.lookup(-1205485504);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                char methodKey = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                int nameLength = TextUtils.getOffsetBefore("", 0) + 42;
                                int nameOffset = TextUtils.indexOf("", '0') + 5043;
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                method = MethodCache.resolve(methodKey, nameLength, nameOffset, 1376659561, false,
                                        decodeString(first, second, (byte) (second - 1)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable t) {
                            failure = t;
                            break decodeLoop;
                        }
                        int after = decodeStateA + 107;
                        decodeStateB = after % 128;
                        int afterParity = after % 2;
                    }
                    out[0] = new String(chars);
                    return;
                }
                int index = cursor.index;
                // Reads from encodedChars at offset plus index, so offset and length must stay
                // inside the array.
                char encoded = encodedChars[offset + index];
                long unmasked;
                try {
                    Object[] callArgs = {(int) encoded};
                    Object method = MethodCache.lookup(-1810219144);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        char methodKey = (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1);
                        int nameLength = 48 - MotionEvent.axisFromString("");
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = MethodCache.resolve(methodKey, nameLength,
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 6170, 2117195601, false, "",
                                new Class[]{int.class});
                    }
                    unmasked = (Long) ((Method) method).invoke(null, callArgs);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                long position = index;
                long keyValue = DocumentXActivity.decodeKey;
                long decodedValue;
                try {
                    Object[] callArgs = new Object[4];
                    callArgs[3] = (int) key;
                    callArgs[2] = keyValue;
                    callArgs[1] = position;
                    // The combining method receives the masked value, the position, decodeKey and
                    // the caller's key, in that order in the argument array.
                    callArgs[0] = unmasked;
                    Object method = MethodCache.lookup(-695301508);
                    if (method == null) {
                        char methodKey = (char) (TextUtils.getOffsetAfter("", 0) + 12150);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        int nameLength = 57 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                        int nameOffset = Color.red(0) + 4191;
                        byte first = (byte) 1;
                        byte second = (byte) (first - 1);
                        method = MethodCache.resolve(methodKey, nameLength, nameOffset, 1017471573, false,
                                decodeString(first, second, (byte) (second - 1)),
                                new Class[]{long.class, long.class, long.class, int.class});
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, callArgs);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                decoded[index] = decodedValue;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = cursor;
                    callArgs[0] = cursor;
                    Object method = MethodCache.lookup(-1205485504);
                    if (method == null) {
                        char methodKey = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        int nameLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 41;
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int nameOffset = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 5042;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        method = MethodCache.resolve(methodKey, nameLength, nameOffset, 1376659561, false,
                                decodeString(first, second, (byte) (second - 1)),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, callArgs);
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Reflective calls wrap exceptions in InvocationTargetException, so the cause is
            // rethrown when present to expose the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // All failures leave as unchecked throws through rethrow, so callers do not have to
            // declare checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets the byte source and key used by decodeString. It is called from the static initializer.
     */
    static void initEncoding() {
        encodedBytes = new byte[]{};
        encodingKey = 132;
    }

    /**
     * Builds a byte array of length 1 - 3 × lengthBase and fills it from encodedBytes, where each
     * next byte is the previous value minus the next source byte. With lengthBase 0, as in the
     * calls above, the array holds one byte and the loop returns after writing it.
     */
    private static String decodeString(int valueBase, int lengthBase, byte indexBase) {
        int scaledLength = lengthBase * 3;
        int index = indexBase + 4;
        int value = 116 - valueBase;
        byte[] source = encodedBytes;
        byte[] result = new byte[1 - scaledLength];
        int lastPosition = 0 - scaledLength;
        int position;
        if (source == null) {
            value = -value + index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == lastPosition) {
                // The hibyte constructor sets the high byte of every char to 0, so each byte maps
                // to one char from 0 to 255.
                return new String(result, 0);
            }
            index++;
            position++;
            value = -source[index] + value;
        }
    }

    // Throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler accepts throwing a
        // checked Throwable without declaring it. Callers write throw rethrow(...) so the compiler
        // knows the path ends there.
        throw (T) thrown;
    }
}

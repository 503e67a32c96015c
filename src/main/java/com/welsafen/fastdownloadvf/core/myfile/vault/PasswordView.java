/*
 * initView inflates the keypad into this LinearLayout and binds the ten digit keys, the backspace
 * key and the library PIN view. Each key press appends to or trims the PIN view's input. After
 * setCallback, setPassword stores the expected value and installs the listener. onCompleteInput
 * judges a full entry, records the result in matched, verifyMatched or inputPassword and plays the
 * correct or incorrect animation. onEndJudgeAnimation then reads that recorded result to call the
 * callback or reset the PIN view. The mode comes from static MediaFlags shared with other screens,
 * so those flags must be set before entries arrive.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.MediaFlags;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.keijumt.passwordview.ActionListener;

/**
 * Numeric keypad wrapped around a library PIN view. MediaFlags choose the mode: passwordCheckMode
 * checks the stored password, newPasswordMode sets a new one that must be typed twice, and neither
 * verifies.
 */
@SuppressLint("NonConstantResourceId")
public class PasswordView extends LinearLayout {

    @BindView(R.id.password_view)
    com.keijumt.passwordview.PasswordView passwordView;
    @BindView(R.id.tv0)
    TextView tv0;

    @BindView(R.id.tv1)
    TextView tv1;

    @BindView(R.id.tv2)
    TextView tv2;

    @BindView(R.id.tv3)
    TextView tv3;

    @BindView(R.id.tv4)
    TextView tv4;

    @BindView(R.id.tv5)
    TextView tv5;

    @BindView(R.id.tv6)
    TextView tv6;

    @BindView(R.id.tv7)
    TextView tv7;

    @BindView(R.id.tv8)
    TextView tv8;

    @BindView(R.id.tv9)
    TextView tv9;

    /**
     * Must be set before an entry completes, because the listener and handleInput call it without
     * a null check.
     */
    public PasswordCallback callback;
    /**
     * Used only inside setStateListener, which calls exactly one of its methods right away.
     */
    public StateListener stateListener;

    /**
     * Empty, not null, so the length check on inputPassword in onEndJudgeAnimation() works before
     * any entry.
     */
    public String password="";
    /**
     * In set mode, this holds the confirming second entry. It is "" before that entry and after a
     * mismatch, and onEndJudgeAnimation reads "" as not confirmed.
     */
    public String inputPassword="";
    /**
     * True until set mode has taken the first entry. Nothing in this class sets it back, so after
     * a mismatched confirmation the next entry is compared against the same stored first entry.
     */
    public boolean firstEntry;

    /**
     * The result of the last checkPassword. setStateListener also reads it to decide whether to
     * report onLocked.
     */
    public boolean matched;
    /**
     * The result of the last verifyPassword, read once its judge animation ends.
     */
    public boolean verifyMatched;

    /**
     * Every constructor sets firstEntry and calls initView. The bound fields are null until
     * initView runs.
     */
    public PasswordView(Context context) {
        super(context);
        this.firstEntry = true;
        initView();
    }


    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.firstEntry = true;
        initView();

    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.firstEntry = true;
        initView();

    }

    @OnClick({R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.im_backspace})
    public void clickPasswordView(View view) {
        // Each digit key appends its own digit. Backspace calls removeInputText. Any other id does
        // nothing.
        switch (view.getId()){
            case R.id.tv0:
                passwordView.appendInputText("0");
                break;

            case R.id.tv1:
                passwordView.appendInputText("1");
                break;

            case R.id.tv2:
                passwordView.appendInputText("2");
                break;

            case R.id.tv3:
                passwordView.appendInputText("3");
                break;

            case R.id.tv4:
                passwordView.appendInputText("4");
                break;

            case R.id.tv5:
                passwordView.appendInputText("5");
                break;

            case R.id.tv6:
                passwordView.appendInputText("6");
                break;

            case R.id.tv7:
                passwordView.appendInputText("7");
                break;

            case R.id.tv8:
                passwordView.appendInputText("8");
                break;

            case R.id.tv9:
                passwordView.appendInputText("9");
                break;
            case R.id.im_backspace:
                passwordView.removeInputText();
                break;
        }
    }


    /**
     * In set mode the given value is thrown away, so that handleInput's first entry becomes the
     * password. This is also the only place the listener is installed, so entries are judged only
     * after it has been called.
     */
    public void setPassword(String password) {
        this.password = password;
        if (MediaFlags.newPasswordMode) {
            this.password = "";
        }

        bindListener();
    }

    public final void bindListener(){
        passwordView.setListener(new ActionListener() {
            @Override
            public void onCompleteInput(String s) {
                // The global flags decide whether the entry is checked, newly set or verified
                if (MediaFlags.passwordCheckMode)
                    checkPassword(s);
                else if(MediaFlags.newPasswordMode)
                    handleInput(s);
                else
                    verifyPassword(s);
            }

            @Override
            public void onEndJudgeAnimation() {
                // In check mode only a recorded match clears passwordCheckMode and reports
                // onUnlocked. Otherwise reset() is called on the PIN view.
                if (MediaFlags.passwordCheckMode) {
                    if (matched) {
                        MediaFlags.passwordCheckMode = false;
                        callback.onUnlocked();
                    } else {
                        passwordView.reset();
                    }
                }else if(MediaFlags.newPasswordMode){
                    // An empty inputPassword means the last entry was the first one or a mismatch,
                    // so the PIN view is reset for another try. A non-empty value is the confirmed
                    // password and ends set mode.
                    if(inputPassword.length()==0)
                        passwordView.reset();
                    else{
                        MediaFlags.newPasswordMode=false;
                        callback.onPasswordEntered(password);
                    }
                }
                else{
                    // The branch where neither flag is set. A match reports removal and leaves the
                    // flags unchanged.
                    if(verifyMatched)
                        callback.onPasswordRemoved();
                    else
                        passwordView.reset();
                }
            }
        });
    }

    /**
     * Example: first entry "1234" is stored as password and triggers onConfirmRequested. A second
     * "1234" is kept in inputPassword. A second "9999" resets inputPassword to "".
     */
    public final void handleInput(String enteredPassword){
        if(firstEntry) {
            firstEntry=false;
            // The callback runs before password is stored and before the PIN view is reset.
            callback.onConfirmRequested(getResources().getString(2131886870), getResources().getString(2131886992));
            password = enteredPassword;
            // The PIN view is reset without a judge animation, ready for the confirming entry.
            passwordView.reset();
        }
        else{
            inputPassword=enteredPassword;
            if(enteredPassword.equals(password))
                passwordView.correctAnimation();
            else {
                inputPassword = "";
                passwordView.incorrectAnimation();
            }
        }
    }

    public final void checkPassword(String enteredPassword){
        // Plain string equality. For example, with password "1234", "1234" sets matched true and
        // "1243" sets it false. The value stays until the next check.
        matched = enteredPassword.equals(password);
        if(matched)
            passwordView.correctAnimation();
        else
            passwordView.incorrectAnimation();
    }

    public final void verifyPassword(String enteredPassword){
        // Compared with the password given to setPassword. When neither flag is set, setPassword
        // does not clear it.
        verifyMatched = enteredPassword.equals(password);
        if(verifyMatched)
            passwordView.correctAnimation();
        else
            passwordView.incorrectAnimation();
    }

    /**
     * In set mode this clears newPasswordMode, which changes how setPassword and bindListener route
     * later entries. Its order relative to setPassword therefore matters.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        if(MediaFlags.passwordCheckMode){
            // onLocked fires only while no match has been recorded.
            if(!matched)
                this.stateListener.onLocked();
        }
        else if(MediaFlags.newPasswordMode){
            // With the flag cleared, a later setPassword keeps its argument and new entries go to
            // verifyPassword.
            MediaFlags.newPasswordMode=false;
            this.stateListener.onReset();
        }
        else{
            this.stateListener.onDefault();
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    public final void initView(){
        // attachToRoot is false and the view is then added by hand. ButterKnife binds the fields
        // and clicks from that child.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(2131558776, PasswordView.this, false);
        addView(view);
        ButterKnife.bind(PasswordView.this, view);
    }

    /**
     * Each method matches one outcome: a new password confirmed, a verify match, a first new entry
     * that needs confirming, or a check match.
     */
    public interface PasswordCallback{
        void onPasswordEntered(String password);

        void onPasswordRemoved();

        void onConfirmRequested(String title, String message);

        void onUnlocked();
    }

    /**
     * setStateListener calls exactly one of these, chosen by MediaFlags at the moment the listener
     * is set.
     */
    public interface StateListener{
        void onLocked();

        void onDefault();

        void onReset();
    }
}

/*
 * Drives an on-screen remote control overlay. launch inflates its layouts into the root view,
 * records each button in a map keyed by view id, wires the slide, drag, show and close controls,
 * and starts with the body hidden. Plain buttons notify the callback registry on touch-down and
 * touch-up, translating each key through RemoteKeyMap.keyMap, but only while the body is shown.
 * Keypad buttons work by multi-tap: repeated touches cycle through a button's characters, a
 * feedback row shows the choice, and a 1300 ms timeout or a touch on another keypad button commits
 * the pending character as a press and a release. The timeout fires on a Timer thread and hands
 * off to a Handler, so the commit runs on the thread that built this object.
 */
package com.samsung.mivofen.cynonex.keys;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.net.registry.CallbackRegistry;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.mivofen.cynonex.keys.RemoteKeyMap.RemoteKey;

import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteControl {
    /**
     * Runs on the Timer's own thread, so it only clears the timer state and posts message 2; the
     * commit itself happens in messageHandler.
     */
    private class HideTimerTask extends TimerTask {
        public void run() {
            Log.d("RemoteControl", "TimerCallback timeout");
            // Clearing timerActive first means the next keypad touch is treated as a new selection
            // rather than a repeat of this one.
            RemoteControl.this.cancelTimer();
            RemoteControl.this.messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Multi-tap key: characters holds the button's characters in tap order with the digit or
     * symbol last, keyCodes holds the RemoteKey for each character at the same index, and
     * selectedIndex points at the pending one. Neither array may have more than five entries, the
     * number of feedback buttons.
     */
    public class KeypadButton extends RemoteButton {
        char[] characters;
        RemoteKey[] keyCodes;
        int selectedIndex = 0;

        KeypadButton(int _id, RemoteKey _key, char[] _characters) {
            super(_id, _key);
            this.characters = _characters;
            this.keyCodes = new RemoteKey[this.characters.length];
            for (int i = 0; i < this.characters.length; i++) {
                // A null entry here makes dispatch log an error instead of notifying the registry
                // when that character is committed.
                this.keyCodes[i] = RemoteKeyMap.charMap.get(this.characters[i]);
            }
            bindKeypadButton(this);
            View button = this.view.findViewById(R.id.cynonex_keypad_button);
            // These listeners go on the inner button, while the outer view found by id keeps the
            // RemoteButton listener; both handlers pass the outer view so onKeyTouch can find this
            // button in buttonMap by its id.
            button.setOnTouchListener((v, event) -> onKeypadTouch(v, event));
            button.setOnLongClickListener((v) -> onKeypadLongClick(v));
        }

        /**
         * Only touch-down advances the selection; returning false leaves the button's own press
         * and long-press detection in place, which is what later raises onKeypadLongClick.
         */
        private boolean onKeypadTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                onKeyTouch(this.view);
            return false;
        }

        private boolean onKeypadLongClick(View v) {
            return onKeyLongClick(this.view);
        }

        int getCharCount() {
            return this.keyCodes.length;
        }

        /**
         * Not bounds-checked: selectedIndex stays within 0 to getCharCount()-1 because every write
         * either takes it modulo the count, sets it to the last index, or resets it to 0.
         */
        RemoteKey getCurrentKey() {
            return this.keyCodes[this.selectedIndex];
        }
    }

    class RemoteButton implements View.OnTouchListener {
        int id;
        RemoteKey key;
        View view;

        /**
         * Needs remoteLayout to be set, so buttons are only created from mapCynonexButtons after
         * launch has found it; an id absent from the layout gives a null view and the listener
         * call throws NullPointerException.
         */
        RemoteButton(int _id, RemoteKey _key) {
            this.id = _id;
            this.view = remoteLayout.findViewById(this.id);
            this.key = _key;
            this.view.setOnTouchListener(this);
        }

        public boolean onTouch(View v, MotionEvent ev) {
            // While the body is hidden the touch is consumed and nothing is dispatched.
            if (!bodyShown) {
                return true;
            }
            RemoteButton this_button = buttonMap.get(v.getId());
            // Keypad buttons never dispatch on touch; their key is sent only when the pending
            // selection is committed.
            if (this_button instanceof KeypadButton)
                return false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dispatchPress(this_button);
                    break;
                case MotionEvent.ACTION_UP:
                    dispatchRelease(this_button);
                    break;
            }
            return false;
        }
    }

    /**
     * Called once the full debug key sequence has been pressed in order.
     */
    public interface DebugCodeListener {
        public void onDebugCodeAccepted(RemoteControl remote);
    }

    private CallbackRegistry callbackRegistry;
    private LinearLayout remoteLayout;
    /**
     * Keypad button whose character is pending; set by showKeypadFeedback and committed by message
     * 2 or by a touch on a different keypad button.
     */
    private KeypadButton currentKeyButton;
    /**
     * debugCode is the expected key sequence and debugIndex the position of the next key to match;
     * while debugCode is null the check does nothing.
     */
    private RemoteKey[] debugCode = null;
    private int debugIndex = 0;
    private DebugCodeListener debugCodeListener = null;
    // Message 1 resets the debug code progress, message 2 commits the pending keypad key.
    private final Handler messageHandler = new Handler() {
        // A Handler built without a Looper binds to the thread that constructs this object, so
        // messages posted from the Timer thread are handled there; that thread must have a Looper.
        public void handleMessage(Message msg) {
            Log.d("RemoteControl", "mHandler.handleMessage: " + msg.what);
            switch (msg.what) {
                case 2:
                    // Commits the pending character as a press followed by a release, then resets
                    // the index so the next touch on this button starts at its first character.
                    RemoteControl.this.dispatchPress(currentKeyButton);
                    RemoteControl.this.dispatchRelease(currentKeyButton);
                    currentKeyButton.selectedIndex = 0;
                    // 4 is View.INVISIBLE, so the feedback row keeps its space in the layout while
                    // hidden.
                    RemoteControl.this.feedbackLayout.setVisibility(4);
                    return;
                case 1:
                    RemoteControl.this.debugIndex = 0;
                    break;
            }
        }
    };
    /**
     * Maps view id to button; sized for the 25 buttons added in mapCynonexButtons and cleared by
     * release.
     */
    private SparseArray<RemoteButton> buttonMap;
    private FrameLayout body;
    private View showButtonView;
    private boolean bodyShown;
    private Button slideLeftButton = null;
    private Button slideRightButton = null;
    private ImageButton showButton = null;
    /**
     * Distance from the finger to the body's top-left corner, captured on touch-down so the body
     * keeps the same grab point while dragged.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private View.OnClickListener slideClickListener = null;
    private View.OnTouchListener dragTouchListener = null;
    private View.OnClickListener showClickListener = null;
    private ViewGroup rootView;
    private LinearLayout feedbackLayout = null;
    private Button[] feedbackButtons = null;
    private Timer timer = null;
    private HideTimerTask hideTimerTask = null;
    /**
     * True while a keypad selection is pending; HideTimerTask clears it from the Timer thread.
     */
    private Boolean timerActive = Boolean.FALSE;

    /**
     * Only stores the root; nothing is inflated until launch.
     */
    public RemoteControl(ViewGroup _rootViewGroup) {
        this.rootView = _rootViewGroup;
        this.buttonMap = new SparseArray<>(26);
    }

    /**
     * Each slide button is disabled and marked selected while its page of the flipper is showing,
     * so the pair also acts as a mode indicator.
     */
    private void onSlideClick(View view) {
        int id = view.getId();
        ViewFlipper carousel = remoteLayout.findViewById(R.id.cynonex_rc_flipper);
        View navigatorLayout = remoteLayout.findViewById(R.id.cynonex_rc_navigator);
        View keypadLayout = remoteLayout.findViewById(R.id.cynonex_rc_keypad);
        // Checking the current view keeps a click on the active side from flipping, since
        // ViewFlipper's showPrevious and showNext wrap around.
        if (id == this.slideLeftButton.getId() && carousel.getCurrentView() != navigatorLayout) {
            Log.d("RemoteControl", "Navigation Mode");
            carousel.showPrevious();
            this.slideLeftButton.setClickable(false);
            this.slideLeftButton.setEnabled(false);
            this.slideLeftButton.setSelected(true);
            this.slideRightButton.setClickable(true);
            this.slideRightButton.setEnabled(true);
            this.slideRightButton.setSelected(false);
        } else if (id == this.slideRightButton.getId() && carousel.getCurrentView() != keypadLayout) {
            Log.d("RemoteControl", "Keypad Mode");
            carousel.showNext();
            this.slideRightButton.setClickable(false);
            this.slideRightButton.setEnabled(false);
            this.slideRightButton.setSelected(true);
            this.slideLeftButton.setClickable(true);
            this.slideLeftButton.setEnabled(true);
            this.slideLeftButton.setSelected(false);
        }
    }

    /**
     * The body's layout params must be AbsoluteLayout.LayoutParams, so its parent has to be an
     * AbsoluteLayout, or the casts below throw ClassCastException.
     */
    private boolean onDragTouch(View view, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Masking with 255 keeps only the action code and drops the pointer index bits.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                Log.d("RemoteControl", "MotionEvent ACTION_DOWN");
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.body.getLayoutParams();
                this.dragOffsetX = rawX - params.x;
                this.dragOffsetY = rawY - params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("RemoteControl", "MotionEvent ACTION_MOVE (" + rawX + "," + rawY + ")");
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) this.body.getLayoutParams();
                // Example: body at x=100 grabbed at rawX=130 gives an offset of 30; moving the
                // finger to rawX=200 places the body at x=170.
                layoutParams.x = rawX - this.dragOffsetX;
                layoutParams.y = rawY - this.dragOffsetY;
                this.body.setLayoutParams(layoutParams);
                break;
        }
        this.body.invalidate();
        // Returns false so the move button's own touch handling still runs.
        return false;
    }

    private void onShowButtonClick(View view) {
        if (bodyShown) {
            hideBody();
        } else {
            showBody();
        }
    }

    private void onCloseClick(View view) {
        hideBody();
    }

    /**
     * Long press selects the last character, the digit or symbol, instead of cycling, after first
     * committing any other pending keypad button. Example: holding TWO shows A on touch-down, then
     * the long press switches the selection to 2, which the timeout commits 1300 ms later.
     */
    private boolean onKeyLongClick(View v) {
        KeypadButton newButton = (KeypadButton) this.buttonMap.get(v.getId());
        if (newButton == null)
            return false;
        if (this.timerActive) {
            if (this.currentKeyButton.equals(newButton)) {
                newButton.selectedIndex = newButton.getCharCount() - 1;
            } else {
                dispatchPress(this.currentKeyButton);
                dispatchRelease(this.currentKeyButton);
                this.currentKeyButton.selectedIndex = 0;
            }
        }
        newButton.selectedIndex = newButton.getCharCount() - 1;
        Log.d("RemoteControl", "Button " + newButton.key + " selected[" + newButton.selectedIndex + "] = " + newButton.getCurrentKey());
        showKeypadFeedback(newButton);
        return true;
    }

    /**
     * While a selection is pending, the same button advances to its next character and a different
     * button first commits the pending one; otherwise the button opens at its current index, which
     * every commit leaves at 0.
     */
    private void onKeyTouch(View v) {
        KeypadButton newButton = (KeypadButton) this.buttonMap.get(v.getId());
        if (newButton == null)
            return;
        if (this.timerActive) {
            if (this.currentKeyButton.equals(newButton)) {
                // Example: SEVEN has five characters, so from index 4 ('7') another touch wraps to
                // index 0 ('P').
                newButton.selectedIndex = (newButton.selectedIndex + 1) % newButton.getCharCount();
            } else {
                dispatchPress(this.currentKeyButton);
                dispatchRelease(this.currentKeyButton);
                this.currentKeyButton.selectedIndex = 0;
            }
        }
        Log.d("RemoteControl", "Button " + newButton.key + " selected[" + newButton.selectedIndex + "] = " + newButton.getCurrentKey());
        showKeypadFeedback(newButton);
    }

    /**
     * A new Timer and task are created each time because a cancelled Timer or TimerTask cannot be
     * scheduled again; showKeypadFeedback schedules the task right after this.
     */
    private void startTimer() {
        cancelTimer();
        this.hideTimerTask = new HideTimerTask();
        this.timer = new Timer();
        this.timerActive = Boolean.TRUE;
    }

    /**
     * Shows the button's characters in the first getCharCount feedback buttons, hides the rest,
     * highlights the selected one, makes the button pending and restarts the 1300 ms timeout, so
     * each touch extends the window. Example: SEVEN at index 1 shows P Q R S 7 with Q highlighted;
     * without another keypad touch, Q's key is committed after 1300 ms.
     */
    private void showKeypadFeedback(KeypadButton newButton) {
        for (Button b : this.feedbackButtons) {
            b.setVisibility(View.GONE);
        }
        for (int i = 0; i < newButton.getCharCount(); i++) {
            this.feedbackButtons[i].setSelected(false);
            String charstr = String.valueOf(newButton.characters[i]);
            this.feedbackButtons[i].setText(charstr);
            this.feedbackButtons[i].setVisibility(View.VISIBLE);
        }
        this.feedbackButtons[newButton.selectedIndex].setSelected(true);
        this.feedbackLayout.setVisibility(View.VISIBLE);
        this.currentKeyButton = newButton;
        startTimer();
        this.timer.schedule(this.hideTimerTask, 1300);
    }

    private void initSlideListener() {
        this.slideClickListener = v -> onSlideClick(v);
    }

    private void initDragListener() {
        this.dragTouchListener = (v, event) -> onDragTouch(v, event);
    }

    private void initShowListener() {
        this.showClickListener = v -> onShowButtonClick(v);
    }

    /**
     * For key down: takes the button's key, or for a keypad button the pending character's key,
     * translates it through RemoteKeyMap.keyMap and passes it to the registry's unregister.
     */
    private void dispatchPress(RemoteButton rb) {
        RemoteKey key = rb.key;
        // The debug check uses the button's own key, so a keypad button counts as its base key
        // such as TWO whatever character is pending.
        checkDebugCode(key);
        if (rb instanceof KeypadButton)
            key = ((KeypadButton) rb).getCurrentKey();
        if (key != null) {
            Log.d("RemoteControl", "Key pressed event: " + key.toString());
            if (this.callbackRegistry != null)
                this.callbackRegistry.unregister(RemoteKeyMap.keyMap.get(key));
        } else {
            Log.e("RemoteControl", "Invalid key for dispatch in PressEvent!");
        }
    }

    /**
     * Counterpart of dispatchPress for key up, passing the translated key to register; it leaves
     * the debug sequence alone.
     */
    private void dispatchRelease(RemoteButton rb) {
        RemoteKey key = rb.key;
        if (rb instanceof KeypadButton)
            key = ((KeypadButton) rb).getCurrentKey();
        if (key != null) {
            Log.d("RemoteControl", "Key released event: " + key.toString());
            if (this.callbackRegistry != null)
                this.callbackRegistry.register(RemoteKeyMap.keyMap.get(key));
        } else {
            Log.e("RemoteControl", "Invalid key for dispatch in ReleaseEvent!");
        }
    }

    /**
     * Fills in the button's face: background from RemoteKeyMap.buttonDrawables by view id with the
     * zero drawable as fallback, a number label with the last character and a letters label with
     * the rest. Example: A B C 2 gives the number 2 and the letters ABC.
     */
    private void bindKeypadButton(KeypadButton button) {
        View subView = this.remoteLayout.findViewById(button.id);
        subView.findViewById(R.id.cynonex_keypad_button).setBackgroundResource(Optional.ofNullable(RemoteKeyMap.buttonDrawables.get(subView.getId())).orElse(R.drawable.cynonex_rc_btn_number_zero).intValue());
        String chars = new String(button.characters);
        ((TextView) subView.findViewById(R.id.cynonex_keypad_button_number)).setText(chars.substring(chars.length() - 1));
        // The asterisk and sharp buttons keep their letters label as laid out.
        if (button.key != RemoteKey.ASTERISK && button.key != RemoteKey.SHARP) {
            ((TextView) subView.findViewById(R.id.cynonex_keypad_button_characters)).setText(chars.substring(0, chars.length() - 1));
        }
    }

    /**
     * Does nothing before launch or after release, when body is null; showButton must already have
     * been found by bindListeners.
     */
    private void hideBody() {
        Log.d("RemoteControl", "HideBody: " + this.body);
        if (this.body != null) {
            this.body.setVisibility(View.GONE);
            this.showButton.setSelected(false);
            this.bodyShown = false;
        }
    }

    private void findFeedbackViews() {
        this.feedbackLayout = remoteLayout.findViewById(R.id.cynonex_keypad_feedback);
        // Five slots, matching the longest keypad buttons; showKeypadFeedback indexes them by
        // character position.
        this.feedbackButtons = new Button[5];
        this.feedbackButtons[0] = (Button) this.feedbackLayout.findViewById(R.id.feedback_1);
        this.feedbackButtons[1] = (Button) this.feedbackLayout.findViewById(R.id.feedback_2);
        this.feedbackButtons[2] = (Button) this.feedbackLayout.findViewById(R.id.feedback_3);
        this.feedbackButtons[3] = (Button) this.feedbackLayout.findViewById(R.id.feedback_4);
        this.feedbackButtons[4] = (Button) this.feedbackLayout.findViewById(R.id.feedback_5);
    }

    /**
     * Keypad entries list their characters in tap order with the digit or symbol last, which
     * bindKeypadButton relies on for its labels and onKeyLongClick for its last-index choice.
     */
    private void mapCynonexButtons() {
        Log.d("RemoteControl", "MappingCynonexButtons()");
        if (this.remoteLayout == null) {
            return;
        }
        addKey(R.id.Rc_Btn_info, RemoteKey.INFO);
        addKey(R.id.Rc_Btn_menu, RemoteKey.MENU);
        addKey(R.id.Rc_Btn_exit, RemoteKey.EXIT);
        addKey(R.id.Rc_Btn_back, RemoteKey.BACK);
        addKey(R.id.Rc_Btn_enter, RemoteKey.ENTER);
        addKey(R.id.Rc_Btn_up, RemoteKey.UP);
        addKey(R.id.Rc_Btn_down, RemoteKey.DOWN);
        addKey(R.id.Rc_Btn_left, RemoteKey.LEFT);
        addKey(R.id.Rc_Btn_right, RemoteKey.RIGHT);
        addKey(R.id.Rc_Btn_red, RemoteKey.RED);
        addKey(R.id.Rc_Btn_blue, RemoteKey.BLUE);
        addKey(R.id.Rc_Btn_yellow, RemoteKey.YELLOW);
        addKey(R.id.Rc_Btn_green, RemoteKey.GREEN);
        addKeypadKey(R.id.Rc_Btn_zero, RemoteKey.ZERO, new char[]{' ', '0'});
        addKeypadKey(R.id.Rc_Btn_one, RemoteKey.ONE, new char[]{'.', ',', ';', '@', '1'});
        addKeypadKey(R.id.Rc_Btn_two, RemoteKey.TWO, new char[]{'A', 'B', 'C', '2'});
        addKeypadKey(R.id.Rc_Btn_three, RemoteKey.THREE, new char[]{'D', 'E', 'F', '3'});
        addKeypadKey(R.id.Rc_Btn_four, RemoteKey.FOUR, new char[]{'G', 'H', 'I', '4'});
        addKeypadKey(R.id.Rc_Btn_five, RemoteKey.FIVE, new char[]{'J', 'K', 'L', '5'});
        addKeypadKey(R.id.Rc_Btn_six, RemoteKey.SIX, new char[]{'M', 'N', 'O', '6'});
        addKeypadKey(R.id.Rc_Btn_seven, RemoteKey.SEVEN, new char[]{'P', 'Q', 'R', 'S', '7'});
        addKeypadKey(R.id.Rc_Btn_eight, RemoteKey.EIGHT, new char[]{'T', 'U', 'V', '8'});
        addKeypadKey(R.id.Rc_Btn_nine, RemoteKey.NINE, new char[]{'W', 'X', 'Y', 'Z', '9'});
        addKeypadKey(R.id.Rc_Btn_asterisk, RemoteKey.ASTERISK, new char[]{'\u2190', '\u2217'});
        addKeypadKey(R.id.Rc_Btn_sharp, RemoteKey.SHARP, new char[]{'#'});
    }

    /**
     * Attaches only the slide, drag and show listeners already created by the init methods, so
     * those must run first; it also finds showButton, which hideBody and showBody use.
     */
    private void bindListeners() {
        if (this.body != null) {
            if (this.remoteLayout != null) {
                this.slideLeftButton = this.remoteLayout.findViewById(R.id.Btn_slideLeft);
                this.slideRightButton = this.remoteLayout.findViewById(R.id.Btn_slideRight);
                ImageButton moveButton = this.remoteLayout.findViewById(R.id.Btn_move);
                ImageButton closeButton = this.body.findViewById(R.id.Btn_close);
                this.showButton = this.showButtonView.findViewById(R.id.remote_control_show_button);
                if (this.slideClickListener != null) {
                    this.slideLeftButton.setOnClickListener(this.slideClickListener);
                    this.slideRightButton.setOnClickListener(this.slideClickListener);
                    this.slideLeftButton.setSelected(true);
                }
                if (this.dragTouchListener != null) {
                    moveButton.setOnTouchListener(this.dragTouchListener);
                }
                if (this.showClickListener != null) {
                    this.showButton.setOnClickListener(this.showClickListener);
                }
                closeButton.setOnClickListener((v) -> onCloseClick(v));
            }
        }
    }

    private void showBody() {
        Log.d("RemoteControl", "ShowBody: " + this.body);
        if (this.body != null) {
            this.body.setVisibility(View.VISIBLE);
            this.showButton.setSelected(true);
            this.bodyShown = true;
        }
    }

    /**
     * Each reference is checked for null, so this also works before any timer was started.
     */
    private void cancelTimer() {
        if (this.timer != null)
            this.timer.cancel();
        if (this.hideTimerTask != null)
            this.hideTimerTask.cancel();
        this.timerActive = Boolean.FALSE;
    }

    /**
     * Stops the pending timeout and drops the views and registry; afterwards launch does nothing
     * because rootView is null, and dispatch only logs.
     */
    public void release() {
        Log.d("RemoteControl", "Finalize Remote Control");
        cancelTimer();
        if (this.buttonMap != null) {
            this.buttonMap.clear();
            this.buttonMap = null;
        }
        this.showButtonView = null;
        this.body = null;
        this.remoteLayout = null;
        this.rootView = null;
        this.callbackRegistry = null;
        this.slideLeftButton = null;
        this.slideRightButton = null;
    }

    /**
     * Order matters: mapCynonexButtons needs remoteLayout, bindListeners needs the listeners and
     * showButtonView, and hideBody needs the showButton found by bindListeners. Does nothing if
     * the root or the inflater is null.
     */
    public void launch(LayoutInflater inflater) {
        Log.d("RemoteControl", "launch()");
        if (this.rootView != null && inflater != null) {
            // Inflating with attachToRoot true returns the root view group, so rc and
            // showButtonView are the root and the lookups below search all of it.
            View rc = inflater.inflate(R.layout.cynonex_rc, this.rootView, true);
            this.showButtonView = inflater.inflate(R.layout.cynonex_rc_show_button, this.rootView, true);
            this.body = rc.findViewById(R.id.remote_control);
            this.remoteLayout = rc.findViewById(R.id.cynonex_remote_control);
            initSlideListener();
            initShowListener();
            initDragListener();
            mapCynonexButtons();
            bindListeners();
            findFeedbackViews();
            hideBody();
        }
    }

    void addKey(int _id, RemoteKey _key) {
        this.buttonMap.put(_id, new RemoteButton(_id, _key));
    }

    void addKeypadKey(int _id, RemoteKey _key, char[] _characters) {
        this.buttonMap.put(_id, new KeypadButton(_id, _key, _characters));
    }

    /**
     * A null registry is allowed; presses and releases are then only logged.
     */
    public void setKeyEventListener(CallbackRegistry registry) {
        this.callbackRegistry = registry;
    }

    // Advances through the debug key sequence; a pause longer than 400 ms resets it.
    public void checkDebugCode(RemoteKey key) {
        // A key matching the next expected one cancels the pending reset and advances the index,
        // and completing the sequence resets it and notifies the listener. Any other key resets at
        // once without being tested against the first key again, so with the sequence UP UP DOWN
        // the presses UP UP UP leave the index at 0.
        if (this.debugCode != null)
            if (this.debugCode[this.debugIndex] == key) {
                this.messageHandler.removeMessages(1);
                this.debugIndex++;
                if (this.debugIndex == this.debugCode.length) {
                    Log.d("RemoteControl", "Debug code accepted");
                    this.debugIndex = 0;
                    if (this.debugCodeListener != null)
                        this.debugCodeListener.onDebugCodeAccepted(this);
                } else {
                    this.messageHandler.sendEmptyMessageDelayed(1, 400L);
                }
            } else {
                this.messageHandler.removeMessages(1);
                this.debugIndex = 0;
            }
    }
}

/*
 * Edit text that holds an invite code of four groups of four letters or digits joined by dashes.
 * It registers itself as its own TextWatcher. After each edit it checks the text against that
 * pattern. Text that fails is rebuilt: the code keeps up to 16 letters or digits, upper-cases them
 * and puts a dash after each fourth one. Text that already matches is left as typed, including
 * lower case.
 */
package com.dralanor.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class InviteCodeEditText extends AppCompatEditText implements TextWatcher {

    private static final int INVITE_CODE_TOTAL = 16;
    /**
     * 16 code characters plus three dashes.
     */
    private static final int INVITE_CODE_TOTAL_INCLUDING_DIVIDER = 19;
    private static final char INVITE_CODE_DIVIDER = '-';
    /**
     * Used as the grouping interval when rebuilding, while the modulo of 5 marks the dash slots at
     * indices 4, 9 and 14 when validating.
     */
    private static final int INVITE_CODE_DIVIDER_POSITION = 4;
    private static final int INVITE_CODE_MODULO = 5;

    public InviteCodeEditText(Context context) {
        super(context);
        init();
    }

    public InviteCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteCodeEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text fires this watcher again, but the rebuilt text always passes the
        // check, so it stops after one round. Example: typing "abcde" fails at index 4, which
        // becomes "ABCD-E".
        if (!isValidInput(s, INVITE_CODE_TOTAL_INCLUDING_DIVIDER,
                INVITE_CODE_MODULO, INVITE_CODE_DIVIDER)) {
            s.replace(0, s.length(), concatString(
                    toScrubbedArray(s, INVITE_CODE_TOTAL),
                    INVITE_CODE_DIVIDER_POSITION,
                    INVITE_CODE_DIVIDER)
            );
        }
    }

    /**
     * Text longer than totalCount fails. Each index where (i + 1) is a multiple of modulo must
     * hold the divider, and every other index must be a letter or digit. One bad character makes
     * the whole result false.
     */
    private boolean isValidInput(Editable s, int totalCount, int modulo,char divider) {
        boolean isValid = s.length() <= totalCount;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % modulo == 0) {
                isValid &= divider == s.charAt(i);
            } else {
                isValid &= Character.isLetterOrDigit(s.charAt(i));
            }
        }
        return isValid;
    }

    /**
     * Skips the '\0' slots that toScrubbedArray leaves unfilled. It adds the divider after every
     * interval-th slot except the last. So a full 16-character code gets three dashes and no
     * trailing one, while a partial code of 4, 8 or 12 characters ends with a dash.
     */
    private String concatString(char[] array, final int interval,final char divider) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != '\0') {
                builder.append(array[i]);
                if(i > 0 && i < array.length - 1 && (i + 1) % interval == 0) {
                    builder.append(divider);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Filled slots are contiguous from index 0. Anything past length letters or digits is dropped.
     */
    private char[] toScrubbedArray(Editable s, int length) {
        char[] array = new char[length];
        int count = 0;
        for (int i = 0; i < s.length() && count < length; i++) {
            char toAppend = s.charAt(i);
            if(Character.isLetterOrDigit(toAppend)) {
                array[count] = Character.toUpperCase(toAppend);
                count++;
            }
        }
        return array;
    }

    /**
     * Checks only the length, since the watcher keeps the content in the pattern. So 19 characters
     * means a complete code.
     */
    public boolean isValid() {
        return length() == INVITE_CODE_TOTAL_INCLUDING_DIVIDER;
    }
}

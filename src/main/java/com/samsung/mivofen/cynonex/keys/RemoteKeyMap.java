/*
 * Builds three lookup tables once, when the class loads: remote keys to player events, typed
 * characters to remote keys, and keypad button view ids to drawable resources. Chaining the
 * character table into the key table turns a typed character into a player event. For example, '7'
 * gives SEVEN and then KEY_7. The tables are package-visible, so classes in this package read them
 * directly.
 */
package com.samsung.mivofen.cynonex.keys;

import android.util.SparseArray;

import app.net.registry.PlayerEvent;

import com.samsung.android.app.dtv.sbtvd.R;

import java.util.HashMap;

public class RemoteKeyMap {
	/**
	 * Covers every key except NONE, so looking up NONE returns null.
	 */
	final static HashMap<RemoteKey, PlayerEvent> keyMap;
	/**
	 * Holds only uppercase letters, digits and a few symbols. Lowercase input such as 'a' finds no
	 * key and gives null.
	 */
	final static HashMap<Character, RemoteKey> charMap;
	/**
	 * Keyed by int view id. Ids other than the numeric keypad buttons give null from get.
	 */
	final static SparseArray<Integer> buttonDrawables;

	/**
	 * NONE appears in no table. BACK, MENU, INFO, EXIT, the colour keys, the arrow keys and ENTER
	 * have player events but no character in charMap.
	 */
	public enum RemoteKey {
		NONE,
		ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE,
		ASTERISK, SHARP,
		RED, BLUE, GREEN, YELLOW,
		UP, DOWN, RIGHT, LEFT, ENTER,
		BACK, MENU, INFO, EXIT,
		A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, DOT, SPACE, BACKSPACE, AT, COMMA, SEMICOLON
	}

	static {
		keyMap = new HashMap<RemoteKey, PlayerEvent>(60);
		// Each colour, arrow and menu-type key maps to the player event of the same name.
		keyMap.put(RemoteKey.RED, PlayerEvent.KEY_RED);
		keyMap.put(RemoteKey.BLUE, PlayerEvent.KEY_BLUE);
		keyMap.put(RemoteKey.GREEN, PlayerEvent.KEY_GREEN);
		keyMap.put(RemoteKey.YELLOW, PlayerEvent.KEY_YELLOW);

		keyMap.put(RemoteKey.UP, PlayerEvent.KEY_UP);
		keyMap.put(RemoteKey.DOWN, PlayerEvent.KEY_DOWN);
		keyMap.put(RemoteKey.RIGHT, PlayerEvent.KEY_RIGHT);
		keyMap.put(RemoteKey.LEFT, PlayerEvent.KEY_LEFT);
		keyMap.put(RemoteKey.ENTER, PlayerEvent.KEY_ENTER);

		keyMap.put(RemoteKey.BACK, PlayerEvent.KEY_BACK);
		keyMap.put(RemoteKey.INFO, PlayerEvent.KEY_INFO);
		keyMap.put(RemoteKey.MENU, PlayerEvent.KEY_MENU);
		keyMap.put(RemoteKey.EXIT, PlayerEvent.KEY_EXIT);

		keyMap.put(RemoteKey.ZERO, PlayerEvent.KEY_0);
		keyMap.put(RemoteKey.ONE, PlayerEvent.KEY_1);
		keyMap.put(RemoteKey.TWO, PlayerEvent.KEY_2);
		keyMap.put(RemoteKey.THREE, PlayerEvent.KEY_3);
		keyMap.put(RemoteKey.FOUR, PlayerEvent.KEY_4);
		keyMap.put(RemoteKey.FIVE, PlayerEvent.KEY_5);
		keyMap.put(RemoteKey.SIX, PlayerEvent.KEY_6);
		keyMap.put(RemoteKey.SEVEN, PlayerEvent.KEY_7);
		keyMap.put(RemoteKey.EIGHT, PlayerEvent.KEY_8);
		keyMap.put(RemoteKey.NINE, PlayerEvent.KEY_9);
		// The asterisk key maps to KEY_STAR, so its event name differs from its key name.
		keyMap.put(RemoteKey.SHARP, PlayerEvent.KEY_SHARP);
		keyMap.put(RemoteKey.ASTERISK, PlayerEvent.KEY_STAR);
		
		keyMap.put(RemoteKey.A, PlayerEvent.KEY_A);
		keyMap.put(RemoteKey.B, PlayerEvent.KEY_B);
		keyMap.put(RemoteKey.C, PlayerEvent.KEY_C);
		keyMap.put(RemoteKey.D, PlayerEvent.KEY_D);
		keyMap.put(RemoteKey.E, PlayerEvent.KEY_E);
		keyMap.put(RemoteKey.F, PlayerEvent.KEY_F);
		keyMap.put(RemoteKey.G, PlayerEvent.KEY_G);
		keyMap.put(RemoteKey.H, PlayerEvent.KEY_H);
		keyMap.put(RemoteKey.I, PlayerEvent.KEY_I);
		keyMap.put(RemoteKey.J, PlayerEvent.KEY_J);
		keyMap.put(RemoteKey.K, PlayerEvent.KEY_K);
		keyMap.put(RemoteKey.L, PlayerEvent.KEY_L);
		keyMap.put(RemoteKey.M, PlayerEvent.KEY_M);
		keyMap.put(RemoteKey.N, PlayerEvent.KEY_N);
		keyMap.put(RemoteKey.O, PlayerEvent.KEY_O);
		keyMap.put(RemoteKey.P, PlayerEvent.KEY_P);
		keyMap.put(RemoteKey.Q, PlayerEvent.KEY_Q);
		keyMap.put(RemoteKey.R, PlayerEvent.KEY_R);
		keyMap.put(RemoteKey.S, PlayerEvent.KEY_S);
		keyMap.put(RemoteKey.T, PlayerEvent.KEY_T);
		keyMap.put(RemoteKey.U, PlayerEvent.KEY_U);
		keyMap.put(RemoteKey.V, PlayerEvent.KEY_V);
		keyMap.put(RemoteKey.W, PlayerEvent.KEY_W);
		keyMap.put(RemoteKey.X, PlayerEvent.KEY_X);
		keyMap.put(RemoteKey.Y, PlayerEvent.KEY_Y);
		keyMap.put(RemoteKey.Z, PlayerEvent.KEY_Z);
		keyMap.put(RemoteKey.AT, PlayerEvent.KEY_AT);
		keyMap.put(RemoteKey.DOT, PlayerEvent.KEY_DOT);
		keyMap.put(RemoteKey.COMMA, PlayerEvent.KEY_COMMA);
		keyMap.put(RemoteKey.SEMICOLON, PlayerEvent.KEY_SEMICOLON);
		keyMap.put(RemoteKey.BACKSPACE, PlayerEvent.KEY_BACKSPACE);
		keyMap.put(RemoteKey.SPACE, PlayerEvent.KEY_SPACE);
		
		// Holds 44 entries: ten digits, 26 letters and eight symbols.
		charMap = new HashMap<Character, RemoteKey>(50);
		charMap.put('0', RemoteKey.ZERO);
		charMap.put('1', RemoteKey.ONE);
		charMap.put('2', RemoteKey.TWO);
		charMap.put('3', RemoteKey.THREE);
		charMap.put('4', RemoteKey.FOUR);
		charMap.put('5', RemoteKey.FIVE);
		charMap.put('6', RemoteKey.SIX);
		charMap.put('7', RemoteKey.SEVEN);
		charMap.put('8', RemoteKey.EIGHT);
		charMap.put('9', RemoteKey.NINE);
		charMap.put('#', RemoteKey.SHARP);
		// The asterisk is keyed by U+2217, the asterisk operator, not ASCII '*', so a plain '*'
		// finds nothing.
		charMap.put('\u2217', RemoteKey.ASTERISK);
		charMap.put('A', RemoteKey.A);
		charMap.put('B', RemoteKey.B);
		charMap.put('C', RemoteKey.C);
		charMap.put('D', RemoteKey.D);
		charMap.put('E', RemoteKey.E);
		charMap.put('F', RemoteKey.F);
		charMap.put('G', RemoteKey.G);
		charMap.put('H', RemoteKey.H);
		charMap.put('I', RemoteKey.I);
		charMap.put('J', RemoteKey.J);
		charMap.put('K', RemoteKey.K);
		charMap.put('L', RemoteKey.L);
		charMap.put('M', RemoteKey.M);
		charMap.put('N', RemoteKey.N);
		charMap.put('O', RemoteKey.O);
		charMap.put('P', RemoteKey.P);
		charMap.put('Q', RemoteKey.Q);
		charMap.put('R', RemoteKey.R);
		charMap.put('S', RemoteKey.S);
		charMap.put('T', RemoteKey.T);
		charMap.put('U', RemoteKey.U);
		charMap.put('V', RemoteKey.V);
		charMap.put('W', RemoteKey.W);
		charMap.put('X', RemoteKey.X);
		charMap.put('Y', RemoteKey.Y);
		charMap.put('Z', RemoteKey.Z);
		charMap.put('@', RemoteKey.AT);
		charMap.put('.', RemoteKey.DOT);
		charMap.put(',', RemoteKey.COMMA);
		charMap.put(';', RemoteKey.SEMICOLON);
		// Backspace is keyed by U+2190, a leftwards arrow. A caller must pass that character to
		// get BACKSPACE.
		charMap.put('\u2190', RemoteKey.BACKSPACE);
		charMap.put(' ', RemoteKey.SPACE);

		// Only the twelve numeric pad buttons, the digits plus asterisk and sharp, get drawables
		// here.
		buttonDrawables = new SparseArray<Integer>();
		buttonDrawables.put(R.id.Rc_Btn_zero,
				R.drawable.cynonex_rc_btn_number_zero);
		buttonDrawables.put(R.id.Rc_Btn_one,
				R.drawable.cynonex_rc_btn_number_one);
		buttonDrawables.put(R.id.Rc_Btn_two,
				R.drawable.cynonex_rc_btn_number_two);
		buttonDrawables.put(R.id.Rc_Btn_three,
				R.drawable.cynonex_rc_btn_number_three);
		buttonDrawables.put(R.id.Rc_Btn_four,
				R.drawable.cynonex_rc_btn_number_four);
		buttonDrawables.put(R.id.Rc_Btn_five,
				R.drawable.cynonex_rc_btn_number_five);
		buttonDrawables.put(R.id.Rc_Btn_six, R.drawable.cynonex_rc_btn_number_six);
		buttonDrawables.put(R.id.Rc_Btn_seven,
				R.drawable.cynonex_rc_btn_number_seven);
		buttonDrawables.put(R.id.Rc_Btn_eight,
				R.drawable.cynonex_rc_btn_number_eight);
		buttonDrawables.put(R.id.Rc_Btn_nine, R.drawable.cynonex_rc_btn_number_nine);
		buttonDrawables.put(R.id.Rc_Btn_asterisk,
				R.drawable.cynonex_rc_btn_number_asterisk);
		buttonDrawables.put(R.id.Rc_Btn_sharp,
				R.drawable.cynonex_rc_btn_number_sharp);
	}
}

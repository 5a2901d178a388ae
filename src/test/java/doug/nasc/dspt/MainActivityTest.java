/*
 * Drives MainActivity under Robolectric through the consent, menu, loading, quiz and result
 * screens. AsyncTask background work waits in a paused executor, and main-looper time is advanced
 * by hand, so each test decides exactly when a screen change or a delayed callback happens. Most
 * tests enter through start, which sets the SIM country and the stored consent before the activity
 * is built. The asserted counts come from the asset bank, e.g. three acentuacao questions, two
 * morfologia questions and twenty-three in all.
 */
package doug.nasc.dspt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import setget.testept.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Queued background work waits here until runAll. This lets a test check the loading screen
	 * before the task ends.
	 */
	PausedExecutorService background = new PausedExecutorService();
	MainActivity activity;

	@Before
	public void setUp() {
		// This must run before any activity is built so that its tasks go to the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	SharedPreferences prefs() {
		// Consent is kept under OKTERMO in this file. The tests read it back to check what the
		// dialogs stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", 0);
	}

	/** Launches the app with the SIM country and stored choice given (null: none), past the 500 ms. */
	void start(String country, Boolean accepted) {
		// This is set before the activity is built so the app sees the country at its first read.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(country);
		if (accepted != null)
			prefs().edit().putBoolean("OKTERMO", accepted).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The delayed consent check falls exactly 500 ms after creation, as the first test shows,
		// so this idle always runs it.
		idle(500);
	}

	void idle(long millis) {
		// Advances the paused main looper's clock and runs every message due by then.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	void tap(int id) {
		activity.findViewById(id).performClick();
	}

	/** Lets a ScreenTask's background run (its 2 s sleep) and its result reach the screen. */
	void finishScreenTask() {
		// The order matters: idling first would find no result posted yet.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void startQuiz(int button) {
		start("us", true);
		tap(button);
		finishScreenTask();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The box of the right option, or of a shown wrong one. */
	CheckBox box(boolean right) {
		// Option texts are compared with correctAnswer, which holds the right option's text rather
		// than its letter. Empty options are skipped, so a hidden box is never returned as a wrong
		// one.
		for (int i = 0; i < 5; i++)
			if (activity.options.get(i).equals(activity.correctAnswer) == right && !activity.options.get(i).isEmpty())
				return activity.optionBoxes[i];
		// Reached when no box of that kind exists, e.g. a question whose only shown option is the
		// right one.
		throw new AssertionError();
	}

	/** Taps a button of the latest consent dialog; the dialog delivers the click through the looper. */
	void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// idle(0) runs only the messages due now, and the dialog's click handler is among them.
		idle(0);
	}

	int color(View view) {
		// The cast holds only while the background is a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	void assertMenu() {
		assertEquals(MainActivity.MenuScreen, activity.screen);
		// isShown also needs every ancestor to be visible, so this proves that the menu layout is
		// the one in front.
		assertTrue(activity.findViewById(R.id.btTodos).isShown());
	}

	@Test
	public void startRemovesTitleBarAndChecksConsentAfterHalfASecond() {
		long created = SystemClock.uptimeMillis();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// This advances to 499 ms after creation, however long setup took, so the next 1 ms step
		// lands on exactly 500 ms.
		idle(created + 499 - SystemClock.uptimeMillis());
		assertNull(ShadowDialog.getLatestDialog());
		idle(1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void firstStartShowsConsentWithLinksAndYesShowsMenu() {
		start("us", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spanned message = (Spanned) ((TextView) shadowOf(dialog).getView()).getText();
		// URL spans in the message show that the consent text carries links.
		assertTrue(message.getSpans(0, message.length(), URLSpan.class).length > 0);
		// The negative label differs between the first consent dialog and the revoke dialog, which
		// shows REVOKE.
		assertEquals("NO, Leave.", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("OKTERMO", false));
		assertMenu();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());
	}

	@Test
	public void consentNoStoresFalseAndClosesApp() {
		start("pt", null);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("OKTERMO", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedChoiceGoesStraightToMenu() {
		start("us", true);
		assertNull(ShadowDialog.getLatestDialog());
		assertMenu();
	}

	@Test
	public void brazilianSimSkipsConsentAndHidesRevoke() {
		// Both the two-letter and the three-letter forms of the code count as Brazil.
		for (String country : new String[]{"br", "BRA"}) {
			start(country, null);
			assertNull(ShadowDialog.getLatestDialog());
			assertMenu();
			assertEquals(View.GONE, activity.findViewById(R.id.revokeButton).getVisibility());
		}
	}

	@Test
	public void revokeAsksAgainYesKeepsMenuRevokeClosesApp() {
		start("us", true);
		tap(R.id.revokeButton);
		// Yes on the revoke dialog stores true again and keeps the menu.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("OKTERMO", false));
		assertMenu();
		tap(R.id.revokeButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("REVOKE", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("OKTERMO", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topicButtonShowsLoadingThenItsFirstQuestion() {
		start("us", true);
		tap(R.id.acentuacao);
		// The tap switches screens at once, and the questions appear only after the background
		// task has run.
		assertEquals(MainActivity.LoadingScreen, activity.screen);
		finishScreenTask();
		assertEquals("Acentuação", text(R.id.txtTitle));
		assertEquals("1 de 3", text(R.id.txtQuestaoNum));
		assertTrue(text(R.id.txtQuestaoTxt).startsWith("1) Qual palavra é acentuada"));
		assertTrue(text(R.id.txtQuestaoTxt).endsWith("terminada em l?"));
		for (int id : new int[]{R.id.layA, R.id.layB, R.id.layC, R.id.layD, R.id.layE})
			assertTrue(activity.findViewById(id).isShown());
		// The single banner view is moved into the quiz layout's adMob container.
		assertSame(activity.bannerAd, ((LinearLayout) activity.findViewById(R.id.adMob)).getChildAt(0));
		// The next arrow stays off until an option is answered.
		assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());
		// Robolectric reports the window as not visible, so the timer's text does not tick here.
		assertTrue(ReflectionHelpers.<Boolean>getField(activity.findViewById(R.id.simpleChronometer), "mStarted"));
	}

	@Test
	public void todosAndSimuladoAddTheAccentedCategory() {
		startQuiz(R.id.btTodos);
		// Type 0 gives all 23 questions in id order. In this mode the category is appended in
		// accented form, e.g. acentuacao shows as (acentuação).
		assertEquals("1 de 23", text(R.id.txtQuestaoNum));
		assertTrue(text(R.id.txtQuestaoTxt).endsWith("(acentuação)"));
		activity.onBackPressed();
		// Leaving a quiz also passes through the loading task before the menu comes back.
		finishScreenTask();
		tap(R.id.simulado);
		finishScreenTask();
		assertEquals("1 de 10", text(R.id.txtQuestaoNum));
		assertTrue(text(R.id.txtQuestaoTxt).endsWith(")")); // no question of the bank ends so
	}

	@Test
	public void rightAnswerCountsOnceAndEnablesNextAfter200ms() {
		startQuiz(R.id.coesao);
		CheckBox right = box(true);
		right.performClick();
		// The leading space is part of the label text.
		assertEquals(" ACERTOS: 1", text(R.id.txtQuestaoNum3));
		assertEquals(Color.GREEN, color(right));
		for (CheckBox box : activity.optionBoxes)
			assertFalse(box.isEnabled());
		// performClick does not check isEnabled, so these taps still reach the boxes' listeners.
		// The counts staying put show that the activity itself ignores a second answer.
		box(false).performClick();
		right.performClick();
		assertEquals(" ACERTOS: 1", text(R.id.txtQuestaoNum3));
		assertEquals("ERROS: 0", text(R.id.txtQuestaoNum2));
		// The toast and the enabled arrow come from a step delayed by 200 ms. At 199 ms neither
		// has happened yet.
		idle(199);
		assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());
		idle(1);
		assertEquals("ACERTOU", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.setaDireita).isEnabled());
	}

	@Test
	public void wrongAnswerCountsErrorAndShowsTheRightOne() {
		startQuiz(R.id.coesao);
		CheckBox wrong = box(false), right = box(true);
		wrong.performClick();
		assertEquals("ERROS: 1", text(R.id.txtQuestaoNum2));
		assertEquals(" ACERTOS: 0", text(R.id.txtQuestaoNum3));
		// On a wrong answer the chosen box turns red, and the right box is both checked and turned
		// green.
		assertEquals(Color.RED, color(wrong));
		assertEquals(Color.GREEN, color(right));
		assertTrue(right.isChecked());
		idle(200);
		assertEquals("ERROU", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextDrawsQuestionTwoWithClearedBoxesAndHidesAnEmptyOption() {
		// Morfologia has two questions, and the second has one empty option.
		startQuiz(R.id.morfologia);
		box(false).performClick();
		idle(200);
		tap(R.id.setaDireita);
		assertEquals("2 de 2", text(R.id.txtQuestaoNum));
		int hidden = 0;
		for (CheckBox box : activity.optionBoxes) {
			assertFalse(box.isChecked());
			assertTrue(box.isEnabled());
			assertEquals(Color.WHITE, color(box));
			// A hidden option is found through its parent row, which is what the quiz hides.
			if (!((View) box.getParent()).isShown())
				hidden++;
		}
		assertEquals(1, hidden);
		assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());
	}

	@Test
	public void lastAnswerShowsResultAndOkReturnsToMenuThroughInterstitialOnce() {
		startQuiz(R.id.morfologia);
		// One right answer and one wrong answer give 1 and 1 on the result dialog.
		box(true).performClick();
		idle(200);
		tap(R.id.setaDireita);
		box(false).performClick();
		idle(200);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertEquals("RESULTADO", shadowOf(result).getTitle());
		assertEquals("Morfologia", ((TextView) result.findViewById(R.id.txtCategoria)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.txtErros)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.txtAcertos)).getText().toString());
		// The time is shown as two-digit minutes and seconds.
		assertTrue(((TextView) result.findViewById(R.id.txtTempo)).getText().toString().matches("\\d\\d:\\d\\d"));
		result.findViewById(R.id.btOKResult).performClick();
		assertFalse(result.isShowing());
		assertEquals(MainActivity.LoadingScreen, activity.screen);
		finishScreenTask();
		// The stub's show clears loaded and calls onAdClosed at once, so no interstitial is left
		// pending.
		assertFalse(activity.interstitialPending);
		assertFalse(activity.interstitialAd.isLoaded());
		assertMenu();
		// A second quiz moves the banner into its own layout; its return needs no interstitial.
		tap(R.id.sintaxe);
		finishScreenTask();
		assertSame(activity.bannerAd, ((LinearLayout) activity.findViewById(R.id.adMob)).getChildAt(0));
		// This return also passes through the loading task.
		activity.onBackPressed();
		finishScreenTask();
		assertMenu();
	}

	@Test
	public void backClosesMenuLeavesQuizAndIsIgnoredWhileLoading() {
		startQuiz(R.id.regencia);
		activity.onBackPressed();
		assertEquals(MainActivity.LoadingScreen, activity.screen);
		activity.onBackPressed();
		// runAll returning 1 proves that the second back press, made on the loading screen, queued
		// no task of its own.
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertMenu();
		activity.onBackPressed();
		// Back on the menu finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherAppOpensStorePageOrToastsWhenNothingCanOpenIt() {
		start("us", true);
		tap(R.id.btIngles);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=ingles.concursos", intent.getDataString());
		// With this set, startActivity throws ActivityNotFoundException when nothing resolves the
		// intent, and the app answers with the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.id.btIngles);
		assertEquals("Link Error, sorry.", ShadowToast.getTextOfLatestToast());
	}
}

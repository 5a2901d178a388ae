/*
 * Runs a multiple-choice quiz whose questions come from QuestionDatabase, with twelve category
 * buttons, banner and interstitial ads, and a consent step before the menu. onCreate hands control
 * to ConsentManager, which calls showMenu. A category button stores its number and name and runs
 * ScreenTask, which shows a loading screen and then calls startQuiz. Each question goes through
 * showNextQuestion and checkAnswer, which scores it and then either enables the next button or
 * shows a result dialog. Leaving a quiz runs ScreenTask again, which frees the database and
 * options and returns to the menu.
 */
package doug.nasc.dspt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;

import setget.testept.R;

public class MainActivity extends Activity {
	/**
	 * Loaded per quiz by startQuiz from database.getQuestions; read in order through
	 * questionIndex.
	 */
	Question[] questions;
	/**
	 * Which of the three layouts is showing; onBackPressed and ScreenTask branch on it.
	 */
	public int screen = MenuScreen;
	public int category = 0;
	public final static int MenuScreen = 1, QuestionScreen = 2, LoadingScreen = 3;

	// Controls
	QuestionDatabase database;
	/**
	 * The current question's five option texts after shuffling; entry i is shown beside
	 * optionBoxes[i]. ScreenTask clears and nulls it when leaving a quiz.
	 */
	ArrayList<String> options;
	Handler handler = new Handler();

	// Views
	AdView bannerAd;
	/**
	 * Assigned only in the MobileAds init callback; startQuiz builds from it when it reloads a
	 * banner that already has a parent.
	 */
	AdRequest.Builder adRequest;
	InterstitialAd interstitialAd = null;
	/**
	 * Lets the interstitial show at most once per activity instance, on the first return to the
	 * menu after it has loaded.
	 */
	boolean interstitialPending = true;
	TextView titleText, questionNumberText, errorsText, hitsText, questionText, optionTextA, optionTextB, optionTextC, optionTextD, optionTextE;
	ImageButton nextButton;
	CheckBox optionBoxA, optionBoxB, optionBoxC, optionBoxD, optionBoxE, correctBox;
	Chronometer timer;
	LinearLayout layoutA, layoutB, layoutC, layoutD, layoutE;

	String categoryName = "";
	/**
	 * Guards checkAnswer so only the first check per question counts. It stays true until the end
	 * of showNextQuestion. As a result, listener calls fired by setChecked there, or by checking
	 * correctBox in checkAnswer, return at once.
	 */
	public boolean answered = false;
	public String correctAnswer = "";
	/**
	 * questionIndex is the index of the next question to show; while question 3 of 10 is on screen
	 * it holds 3.
	 */
	int questionIndex = 0, hits = 0, errors = 0;

	//GDPR consent
	ConsentManager consentManager;

	/**
	 * No layout is set here; the screen stays blank until the consent check, posted 500 ms later,
	 * shows the menu or the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		consentManager = new ConsentManager(this);
		consentManager.checkConsent();

	}

	@Override
	protected void onDestroy() {
		// Also called directly by the consent dialog's refuse button, which is why it finishes the
		// activity after super.onDestroy.
		if (database != null)
			database.close();
		System.gc();
		super.onDestroy();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		// On the loading screen back does nothing. From a quiz, the new ScreenTask remembers
		// QuestionScreen and so heads back to the menu.
		if (screen == MenuScreen)
			finish();

		else if (screen == QuestionScreen)
			new ScreenTask().execute("");
	}

	/**
	 * type is the category number 0 to 11 set by a menu button. A new database is opened on each
	 * call, and ScreenTask closes it when the quiz is left.
	 */
	public void startQuiz(int type) {
		screen = QuestionScreen;
		hits = errors = questionIndex = 0;
		options = new ArrayList<String>();

		database = new QuestionDatabase(this);
		database.openDatabase();

		questions = database.getQuestions(type);

		setContentView(R.layout.activity_main);
		optionTextA = (TextView) findViewById(R.id.txtA);
		optionTextB = (TextView) findViewById(R.id.txtB);
		optionTextC = (TextView) findViewById(R.id.txtC);
		optionTextD = (TextView) findViewById(R.id.txtD);
		optionTextE = (TextView) findViewById(R.id.txtE);
		optionBoxA = (CheckBox) findViewById(R.id.checA);
		optionBoxB = (CheckBox) findViewById(R.id.checB);
		optionBoxC = (CheckBox) findViewById(R.id.checC);
		optionBoxD = (CheckBox) findViewById(R.id.checD);
		optionBoxE = (CheckBox) findViewById(R.id.checE);

		layoutA = (LinearLayout) findViewById(R.id.layA);
		layoutB = (LinearLayout) findViewById(R.id.layB);
		layoutC = (LinearLayout) findViewById(R.id.layC);
		layoutD = (LinearLayout) findViewById(R.id.layD);
		layoutE = (LinearLayout) findViewById(R.id.layE);

		// optionBoxes[i] must match options.get(i) and the A to E texts set in showNextQuestion.
		optionBoxes[0] = optionBoxA;
		optionBoxes[1] = optionBoxB;
		optionBoxes[2] = optionBoxC;
		optionBoxes[3] = optionBoxD;
		optionBoxes[4] = optionBoxE;

		questionNumberText = (TextView) findViewById(R.id.txtQuestaoNum);
		errorsText = (TextView) findViewById(R.id.txtQuestaoNum2);
		hitsText = (TextView) findViewById(R.id.txtQuestaoNum3);
		questionText = (TextView) findViewById(R.id.txtQuestaoTxt);

		timer = (Chronometer) findViewById(R.id.simpleChronometer);

		titleText = (TextView) findViewById(R.id.txtTitle);
		LinearLayout adMob = (LinearLayout) findViewById(R.id.adMob);

		// The banner is one AdView reused across layouts. A view can have only one parent, so it
		// is detached from the previous layout and reloaded before addView.
		if (bannerAd.getParent() != null) {
			((LinearLayout) bannerAd.getParent()).removeView(bannerAd);
			bannerAd.loadAd(adRequest.build());
		}
		adMob.addView(bannerAd);
		nextButton = (ImageButton) findViewById(R.id.setaDireita);
		// Stays disabled until checkAnswer's delayed step enables it.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextQuestion();
			}
		});

		titleText.setText(categoryName);
		timer.start();
		showNextQuestion();
	}

	public void showLoading() {
		screen = LoadingScreen;
		setContentView(R.layout.loading);
	}

	/**
	 * The banner and interstitial are built only on the first call; later calls just rebuild the
	 * menu layout and its listeners. The ad content rating is capped at G before the banner is
	 * created.
	 */
	public void showMenu() {
		if (bannerAd == null) {
			RequestConfiguration.Builder requestConfiguration = MobileAds.getRequestConfiguration()
					.toBuilder();
			requestConfiguration.setMaxAdContentRating("G");
			MobileAds.setRequestConfiguration(requestConfiguration.build());
			bannerAd = new AdView(this);
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus init) {
					bannerAd.setAdSize(AdSize.BANNER);
					bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					adRequest = new AdRequest.Builder();
					bannerAd.loadAd(new AdRequest.Builder().build());
				}
			});
		}

		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			// Closing the interstitial lands on the menu.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					showMenu();
				}
			});
			AdRequest adRequestFull = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequestFull);
		}

		screen = MenuScreen;
		setContentView(R.layout.menu);

		//GDPR - Revogar consentimento GDPR
		final Button revokeButton = (Button) findViewById(R.id.revokeButton);
		// Reopens the consent dialog without reshowing the menu. The button is hidden when the
		// consent check took the Brazil path.
		revokeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				consentManager.showConsentDialog("REVOKE", "YES, Continue.", false);
			}
		});
		//Escondendo botão deste menu para usuários Brasileiros
		if (consentManager.inBrazil)
			revokeButton.setVisibility(View.GONE);

		// Menu
		final Button btTodos, btAcentuacao, btCoesao, btConcordancia, btFonologia, btMorfologia, btOrtografia, btPontuacao, btRegencia, btSemantica, btSintaxe, btSimulado;
		// Each category button saves its label for the title and result dialog and its number 0 to
		// 11. ScreenTask, created while screen is MenuScreen, then calls startQuiz with that
		// number.
		btTodos = (Button) findViewById(R.id.btTodos);
		btTodos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btTodos.getText().toString();
				category = 0;
				new ScreenTask().execute("");
			}
		});

		btAcentuacao = (Button) findViewById(R.id.acentuacao);
		btAcentuacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btAcentuacao.getText().toString();
				category = 1;
				new ScreenTask().execute("");
			}
		});

		btCoesao = (Button) findViewById(R.id.coesao);
		btCoesao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btCoesao.getText().toString();
				category = 2;
				new ScreenTask().execute("");
			}
		});

		btConcordancia = (Button) findViewById(R.id.concordancia);
		btConcordancia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btConcordancia.getText().toString();
				category = 3;
				new ScreenTask().execute("");
			}
		});

		btFonologia = (Button) findViewById(R.id.fonologia);
		btFonologia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btFonologia.getText().toString();
				category = 4;
				new ScreenTask().execute("");
			}
		});

		btMorfologia = (Button) findViewById(R.id.morfologia);
		btMorfologia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btMorfologia.getText().toString();
				category = 5;
				new ScreenTask().execute("");
			}
		});

		btOrtografia = (Button) findViewById(R.id.ortografia);
		btOrtografia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btOrtografia.getText().toString();
				category = 6;
				new ScreenTask().execute("");
			}
		});

		btPontuacao = (Button) findViewById(R.id.pontuacao);
		btPontuacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btPontuacao.getText().toString();
				category = 7;
				new ScreenTask().execute("");
			}
		});

		btRegencia = (Button) findViewById(R.id.regencia);
		btRegencia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btRegencia.getText().toString();
				category = 8;
				new ScreenTask().execute("");
			}
		});

		btSemantica = (Button) findViewById(R.id.semantica);
		btSemantica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btSemantica.getText().toString();
				category = 9;
				new ScreenTask().execute("");
			}
		});

		btSintaxe = (Button) findViewById(R.id.sintaxe);
		btSintaxe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btSintaxe.getText().toString();
				category = 10;
				new ScreenTask().execute("");
			}
		});

		btSimulado = (Button) findViewById(R.id.simulado);
		btSimulado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryName = btSimulado.getText().toString();
				category = 11;
				new ScreenTask().execute("");
			}
		});

		Button btIngles = (Button) findViewById(R.id.btIngles);
		btIngles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// startActivity throws when no app handles the market scheme, and the toast
				// reports it.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=ingles.concursos"));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "Link Error, sorry.", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Filled by startQuiz; showNextQuestion and checkAnswer need it filled first.
	 */
	CheckBox[] optionBoxes = new CheckBox[5];

	/**
	 * Builds the question at questionIndex. The index must be below questions.length, and
	 * checkAnswer keeps it so by enabling next only before the last question.
	 */
	public void showNextQuestion() {
		for (int i = 0; i < 5; i++) {
			optionBoxes[i].setChecked(false);
			optionBoxes[i].setBackgroundColor(Color.WHITE);
			optionBoxes[i].setEnabled(true);
		}
		options.clear();

		// The answer letter picks the correct option's text, and any letter other than A to D
		// falls to optionE. The box is later found by text, since shuffling moves it.
		correctAnswer = (questions[questionIndex].answer.equals("A")) ? questions[questionIndex].optionA :

				(questions[questionIndex].answer.equals("B")) ? questions[questionIndex].optionB :
						(questions[questionIndex].answer.equals("C")) ? questions[questionIndex].optionC :
								(questions[questionIndex].answer.equals("D")) ? questions[questionIndex].optionD :
										questions[questionIndex].optionE;

		options.add(questions[questionIndex].optionA);
		options.add(questions[questionIndex].optionB);
		options.add(questions[questionIndex].optionC);
		options.add(questions[questionIndex].optionD);
		options.add(questions[questionIndex].optionE);
		Collections.shuffle(options);

		layoutA.setVisibility(View.VISIBLE);
		layoutB.setVisibility(View.VISIBLE);
		layoutC.setVisibility(View.VISIBLE);
		layoutD.setVisibility(View.VISIBLE);
		layoutE.setVisibility(View.VISIBLE);

		// An empty option text hides its row. Example: if optionE is empty, whichever slot
		// receives it after shuffling, say C, loses its row while the other letters stay.
		optionTextA.setText(Html.fromHtml("A) " + options.get(0)));
		if (options.get(0).length() < 1)
			layoutA.setVisibility(View.GONE);
		optionTextB.setText(Html.fromHtml("B) " + options.get(1)));
		if (options.get(1).length() < 1)
			layoutB.setVisibility(View.GONE);
		optionTextC.setText(Html.fromHtml("C) " + options.get(2)));
		if (options.get(2).length() < 1)
			layoutC.setVisibility(View.GONE);
		optionTextD.setText(Html.fromHtml("D) " + options.get(3)));
		if (options.get(3).length() < 1)
			layoutD.setVisibility(View.GONE);
		optionTextE.setText(Html.fromHtml("E) " + options.get(4)));
		if (options.get(4).length() < 1)
			layoutE.setVisibility(View.GONE);

		for (int i = 0; i < 5; i++) {
			final CheckBox checkBox = optionBoxes[i];
			final int position = i;
			// If two options share the correct text, the last matching box becomes correctBox.
			if (options.get(i).equals(correctAnswer))
				correctBox = checkBox;
			// Replaces the previous question's listener on each box; position ties the box to its
			// shuffled text.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					checkAnswer(options.get(position), checkBox);
				}
			});
		}
		questionNumberText.setText((questionIndex + 1) + " de " + questions.length);

		// Known plain category keys map to accented labels; any other value, including null, is
		// shown as stored.
		String categoria = questions[questionIndex].category;
		if (categoria != null && categoria.equals("acentuacao"))
			categoria = "acentuação";
		else if (categoria != null && categoria.equals("coesao"))
			categoria = "coesão";
		else if (categoria != null && categoria.equals("concordancia"))
			categoria = "concordância";
		else if (categoria != null && categoria.equals("pontuacao"))
			categoria = "pontuação";
		else if (categoria != null && categoria.equals("regencia"))
			categoria = "Regência";
		else if (categoria != null && categoria.equals("semantica"))
			categoria = "semântica";


		// Categories 0 and 11 mix topics, so each question's own topic is appended.
		if (category == 0 || category == 11)
			questionText.setText(Html.fromHtml((questionIndex + 1) + ") " + questions[questionIndex].text + " (" + categoria + ")"));
		else
			questionText.setText(Html.fromHtml((questionIndex + 1) + ") " + questions[questionIndex].text));

		nextButton.setEnabled(false);
		questionIndex++;
		answered = false;
	}

	/**
	 * Disables every box, scores the choice, colors the chosen box and marks the correct one.
	 * After 200 ms it either enables next or, once questionIndex equals questions.length, shows
	 * the result dialog. With 10 questions, answering the tenth leaves questionIndex at 10.
	 */
	public void checkAnswer(final String answer, CheckBox box) {
		if (answered)
			return;
		answered = true;
		for (int i = 0; i < 5; i++) {
			optionBoxes[i].setEnabled(false);
		}

		if (answer.equals(correctAnswer)) {
			hits++;
			box.setBackgroundColor(Color.GREEN);
		} else {
			errors++;
			box.setBackgroundColor(Color.RED);
		}

		errorsText.setText("ERROS: " + errors);
		hitsText.setText(" ACERTOS: " + hits);

		// When the choice was right, this is the same box already colored green.
		correctBox.setBackgroundColor(Color.GREEN);
		correctBox.setChecked(true);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, answer.equals(correctAnswer) ? "ACERTOU" : "ERROU", Toast.LENGTH_SHORT).show();
				if (questionIndex == questions.length) {
					timer.stop();

					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.setCancelable(false);
					dialog.setTitle("RESULTADO");
					dialog.setContentView(R.layout.side_index_item);

					TextView categoria, tempoFinal, errosFinal, acertosFinal;
					Button btOkFinal;

					categoria = (TextView) dialog.findViewById(R.id.txtCategoria);
					tempoFinal = (TextView) dialog.findViewById(R.id.txtTempo);
					errosFinal = (TextView) dialog.findViewById(R.id.txtErros);
					acertosFinal = (TextView) dialog.findViewById(R.id.txtAcertos);
					btOkFinal = (Button) dialog.findViewById(R.id.btOKResult);

					// After dismissing, onBackPressed sees QuestionScreen and starts a ScreenTask
					// back to the menu.
					btOkFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							onBackPressed();
						}
					});

					categoria.setText(categoryName);
					tempoFinal.setText(timer.getText());
					errosFinal.setText(errors + "");
					acertosFinal.setText(hits + "");

					dialog.show();
				} else
					nextButton.setEnabled(true);
			}
		}, 200);
	}

	/**
	 * Shows the loading layout, waits two seconds on a worker thread while freeing the database
	 * and options, then moves on from the UI thread.
	 */
	class ScreenTask extends AsyncTask<String, Void, String> {
		public int screen = MenuScreen;

		// Remembers the screen that was showing when the task was created
		public ScreenTask() {
			// Must be read here, before execute runs onPreExecute, because showLoading then sets
			// the outer screen to LoadingScreen.
			screen = MainActivity.this.screen;
		}

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}

			if (database != null) {
				database.close();
				database = null;
			}
			if (options != null) {
				options.clear();
				options = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// From the menu it starts the quiz for category. Otherwise, the first return after the
			// interstitial has loaded shows that ad, and every other return calls showMenu
			// directly.
			if (screen == MenuScreen)
				startQuiz(category);
			else if (interstitialPending && interstitialAd.isLoaded()) {
				interstitialPending = false;
				interstitialAd.show();
			} else
				showMenu();
		}
	}

}

/*
 * Decides at startup whether the user must answer a consent dialog, and stores the answer.
 * checkConsent runs half a second later. A saved acceptance, or a SIM or network country of BR or
 * BRA, leads straight to the activity's menu. Any other case opens the dialog that
 * showConsentDialog builds from a raw text resource. The choice is kept as a boolean in the
 * private GDPR preferences, and inBrazil tells the menu whether to hide its revoke button.
 */
package doug.nasc.dspt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import setget.testept.R;

public class ConsentManager {

    MainActivity activity;

    /**
     * Created on the thread that builds the manager (the activity's onCreate), so the delayed
     * check runs where dialogs and views may be touched.
     */
    Handler handler = new Handler();
    /**
     * True only when the check found no saved acceptance and a Brazilian country code; in that
     * case nothing is written to preferences.
     */
    public boolean inBrazil = false;

    public ConsentManager(MainActivity activity) {
        // EEA country codes; the list is built but not kept
        new ArrayList<>(Arrays.asList("AT", "AUT", "BE", "BEL", "BG", "BGR", "HR", "HRV", "CY", "CYP", "CZ", "CZE", "DK", "DNK", "EE", "EST", "FI", "FIN", "FR", "FRA", "DE", "DEU", "GR", "GRC", "HU", "HUN", "IS", "ISL", "IE", "IRL", "IT", "ITA", "LV", "LVA", "LI", "LIE", "LT", "LTU", "LU", "LUX", "MT", "MLT", "NL", "NLD", "NO", "NOR", "PL", "POL", "PT", "PRT", "RO", "ROU", "SK", "SVK", "SI", "SVN", "ES", "ESP", "SE", "SWE", "GB", "GBR"));
        this.activity = activity;
    }

    //Verificar se o usuário aceitou o termo antes
    public boolean isTermsAccepted() {
        // Returns false until a choice has been saved.
        return activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("OKTERMO", false);
    }

    //Verificar país do celular/sim do usuário
    public String getCountryCode() {
        // Tries the SIM country first. Only when that is null and the phone is not CDMA does it
        // fall back to the network country. Either value is trimmed and upper-cased with
        // Locale.US, so " br" becomes "BR". Any exception, such as a missing telephony service,
        // ends in null.
        String countryIso = null;
        try {
            TelephonyManager telephonyMan = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            countryIso = telephonyMan.getSimCountryIso();
            if (countryIso != null) {
                countryIso = countryIso.trim().toUpperCase(Locale.US);
                return countryIso;
            }
            if (telephonyMan.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                //Serviço do provider
                countryIso = telephonyMan.getNetworkCountryIso();
                if (countryIso != null) {
                    countryIso = countryIso.trim().toUpperCase(Locale.US);
                    return countryIso;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void setTermsAccepted(boolean accepted) {
        SharedPreferences prefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OKTERMO", accepted);
        // commit writes synchronously, so an isTermsAccepted call right after sees the new value.
        editor.commit();
    }

    /**
     * showMenu is true from checkConsent, where no menu is on screen yet, and false from the
     * menu's revoke button. Any failure while reading the resource or building the dialog is
     * swallowed, and then no dialog appears.
     */
    public void showConsentDialog(String cancel, String ok, boolean showMenu) {
        try (InputStream termoInputStream = activity.getResources().openRawResource(R.raw.consent)) {
            byte[] b = new byte[termoInputStream.available()];
            termoInputStream.read(b);
            String text = new String(b);

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(activity.getString(R.string.app_name));
            // Not cancelable, so the user must press one of the two buttons.
            dialog.setCancelable(false);

            final TextView message = new TextView(activity);
            message.setPadding(5, 0, 4, 0);
            message.setGravity(Gravity.CENTER);
            message.setText(text);
            // Linkify turns web addresses into URL spans and LinkMovementMethod makes them
            // tappable; this spannable replaces the plain text set just above.
            final SpannableString s = new SpannableString(text);
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());

            dialog.setView(message);
            dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing false makes the next launch show the dialog again; onDestroy closes
                    // the question database if open and finishes the activity.
                    setTermsAccepted(false);
                    activity.onDestroy();
                }
            });
            dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setTermsAccepted(true);
                    if (showMenu)
                        activity.showMenu();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Example: with nothing saved, SIM country "DE" opens the dialog with showMenu true, while
     * "BR" sets inBrazil and shows the menu. A saved acceptance skips the country lookup.
     */
    public void checkConsent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset on every run so an earlier result never carries over.
                inBrazil = false;
                if (!isTermsAccepted()) {
                    String countryCode = null;
                    try {
                        countryCode = getCountryCode();
                    } catch (Exception e) {
                    }

                    if (countryCode != null && (countryCode.equals("BR") || countryCode.equals("BRA"))) {
                        //usuário Brasileiro
                        inBrazil = true;
                    } else {
                        showConsentDialog("NO, Leave.", "YES, Continue.", true);
                        return;
                    }
                }
                activity.showMenu();
            }
        }, 500);
    }
}

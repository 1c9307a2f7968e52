/*
 * Builds a fixed catalogue of target applications. Each is an App with an id, a display name and
 * exactly two Config entries, one of ConfigType Kodierzeile and one of ConfigType SwissQrBill,
 * whose ordered action lists combine Key, Wait, Paste, SendToClipboard and KeyboardKeys steps with
 * content sources from the content packages. A shared fallback App is assembled once in the static
 * initializer, while load fills the per-instance list by calling the private builder methods,
 * several of which are reused with different ids and names. load has to run before getApps, which
 * sorts that list by display name and returns it as an array; before that it returns an empty
 * array.
 */
package com.ralronia.qrzahlteil.receivingApplication;

import com.ralronia.qrzahlteil.receivingApplication.content.Variable;
import com.ralronia.qrzahlteil.receivingApplication.content.funcs.LineTermination;
import com.ralronia.qrzahlteil.receivingApplication.content.funcs.QrCodeMaxLines;
import com.ralronia.qrzahlteil.receivingApplication.content.funcs.Zeile;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.BetragMitPunkt;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.BetragMitPunktOderLeer;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.KompletteKodierzeileChXmlLf;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.KompletteKodierzeileOhneLeerzeichen;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.KompletteKodierzeileRaw;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.QrCodeQrChXml;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.QrCodeRaw;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.ReferenzNrUnformattiert;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.StaticText;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.TeilnehmerNrFormattiert;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.TeilnehmerNrUnformattiert;
import com.ralronia.qrzahlteil.receivingApplication.sequence.Key;
import com.ralronia.qrzahlteil.receivingApplication.sequence.KeyboardKeys;
import com.ralronia.qrzahlteil.receivingApplication.sequence.Paste;
import com.ralronia.qrzahlteil.receivingApplication.sequence.SendToClipboard;
import com.ralronia.qrzahlteil.receivingApplication.sequence.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

public class Repo {
    /**
     * Resolved once when the class is initialised. If the MainRes bundle cannot be found,
     * getBundle throws MissingResourceException, which surfaces as an ExceptionInInitializerError
     * and leaves Repo unusable. Only the fallback app's display name is read from it, so that name
     * follows the bundle chosen for the default locale, while every other display name here is a
     * string literal.
     */
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * Per-instance catalogue that starts empty and is appended to only by load. Each getApps call
     * reorders it in place, so after the first such call its order is the sorted one rather than
     * the insertion order.
     */
    private final ArrayList<App> _apps = new ArrayList<>();

    /**
     * A single static App shared by every Repo instance. Each load call adds this same object
     * rather than a new one, so a change made later through its setters or addConfig is visible to
     * every repository that holds it.
     */
    public static final App GenericApp = new App();

    static {
        // Java runs static initialisers in textual order, so this block depends on _mainRes and
        // GenericApp being declared above it; reading either by simple name before its declaration
        // would not compile. getString throws MissingResourceException if the key is absent from
        // the bundle.
        GenericApp.setId("unknownFallback");
        GenericApp.setDisplayName(_mainRes.getString("Configuration.UnknownOther"));
        {
            // As in createFinnovaOnlineBanking, each fallback config has just two steps, the
            // clipboard action and then Paste, with no Wait between them and no Key afterwards.
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Paste());
            GenericApp.addConfig(config);
        }
        {
            // QrCodeRaw is built here without an argument; createPayMaker passes "|" to the same
            // type instead.
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Paste());
            GenericApp.addConfig(config);
        }
    }

    /**
     * Appends apps in a fixed sequence: the shared fallback first, then the named builders, then
     * the per-bank entries and finally the generic and reference-number entries. Nothing clears
     * _apps first, so a second call appends the whole set again, including a second reference to
     * GenericApp. The insertion order survives into getApps only for display names that compare
     * equal ignoring case, because the sort used there is stable.
     */
    public void load() {
        _apps.add(GenericApp);

        _apps.add(createPayMaker());
        _apps.add(createMacPay());
        _apps.add(createAbacus());
        _apps.add(createSageStart());
        _apps.add(createBexioLieferantenrechnung());
        _apps.add(createBexioBanking());
        _apps.add(createSwissQrBill35RowsByKeyboard());
        _apps.add(createSwissQrBill35RowsByClipboard());
        // The same builder serves two entries that differ only in id and display name; their
        // action sequences are identical, so an edit to createRawByClipboard changes both.
        _apps.add(createRawByClipboard("rawByClipboard", "RAW via Zwischenablage"));
        _apps.add(createRawByClipboard("loopsFinanz", "LoopsFinanz"));
        _apps.add(createXmlByClipboard());
        _apps.add(createQuickpay());
        _apps.add(createMicrosoftDynamics365());
        // Reused for two ids. Both entries get the KompletteKodierzeileOhneLeerzeichen config and
        // the semicolon-joined Zeile sequence built in createD365BusinessCentralbossPayment.
        _apps.add(createD365BusinessCentralbossPayment("D365BusinessCentralbossPayment", "D365 Business Central bossPayment"));
        _apps.add(createD365BusinessCentralbossPayment("NAVbossPayment", "NAV bossPayment"));
        _apps.add(createDalliPay());

        {
            // Each bank entry sits in its own block so the local name app can be redeclared with
            // var every time. The blocks have no other effect, and every one of them just adds the
            // builder's result.
            var app = createQrCode35LinesCr("ubs", "UBS");
            _apps.add(app);
        }
        {
            var app = createQrCode35LinesCr("postFinance", "PostFinance");
            _apps.add(app);
        }
        {
            var app = createQrCode35LinesCr("vzFinanzportal", "VZ Finanzportal");
            _apps.add(app);
        }
        {
            var app = createRaiffeisen();
            _apps.add(app);
        }
        {
            // createFinnovaOnlineBanking is called for more entries than any other builder in
            // load. An edit to its sequence therefore reaches every bank that uses it, including
            // dcBank and bernerlandBank further down.
            var app = createFinnovaOnlineBanking("alternativeBankSchweiz", "Alternative Bank Schweiz");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("clientisOnlineBanking", "Clientis Online Banking");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("szkbOnlineBanking", "SZKB Online Banking");
            _apps.add(app);
        }

        {
            var app = createFinnovaOnlineBanking("acrevisOnlineBanking", "acrevis");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("aekOnlineBanking", "AEK");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("appkbOnlineBanking", "APPKB");
            _apps.add(app);
        }
        {
            // Bank Avera, and BCF/FKB below, use the builder that adds a Key "Enter" after the
            // Kodierzeile paste. Their SwissQrBill config is the same as the Finnova one.
            var app = createQrCodeQrChXmlKodierzeileRawEnter("bankAveraOnlineBanking", "Bank Avera");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankEekOnlineBanking", "Bank EEK");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankEkiOnlineBanking", "Bank EKI");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bboBankOnlineBanking", "BBO Bank Brienz Oberhasli");
            _apps.add(app);
        }
        {
            var app = createQrCodeQrChXmlKodierzeileRawEnter("fkbOnlineBanking", "BCF/FKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bcgeOnlineBanking", "BCGE");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bcjOnlineBanking", "BCJ");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bcnOnlineBanking", "BCN-Netbanking");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("vskbOnlineBanking", "BCVS / VSKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("ersparniskasseSchaffhausenOnlineBanking", "Ersparniskasse Schaffhausen");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("finnovaOnlineBanking", "Finnova allgemein");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("gkbOnlineBanking", "GKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("nwkbOnlineBanking", "NWKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("owkbOnlineBanking", "OWKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("regiobankSolothurnOnlineBanking", "Regiobank Solothurn");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("saanenBankOnlineBanking", "SB Saanen Bank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("shkbOnlineBanking", "SHKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("urkbOnlineBanking", "URKB");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("zugerkbOnlineBanking", "Zuger Kantonalbank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("sparkasseBucheggbergOnlineBanking", "Spar- und Leihkasse Bucheggberg");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("sparkasseFrutigenOnlineBanking", "Spar- und Leihkasse Frutigen AG");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("sparkasseRiggisbergOnlineBanking", "SLR Spar+Leihkasse Riggisberg AG");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("zuercherLandbankOnlineBanking", "Zürcher Landbank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("cedcOnlineBanking", "CEDC Caisse d'Epargne de Cossonay");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankLeerauOnlineBanking", "Bank Leerau");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("regiobankMaennedorfOnlineBanking", "Regiobank Männedorf");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("leihkasseStammheimOnlineBanking", "Leihkasse Stammheim");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("hypoVorarlbergOnlineBanking", "Hypo Vorarlberg");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("ersparniskasseAffolterniEOnlineBanking", "Ersparniskasse Affoltern i.E.");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankZimmerbergOnlineBanking", "Bank Zimmerberg");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankInZuzwilOnlineBanking", "Bank in Zuzwil");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("alphaRheintalBankOnlineBanking", "Alpha RHEINTAL Bank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankGantrischOnlineBanking", "Bank Gantrisch");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankThalwilOnlineBanking", "Bank Thalwil");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bezirksSparkasseDielsdorfOnlineBanking", "Bezirks-Sparkasse Dielsdorf");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankBsuOnlineBanking", "Bank BSU");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("ersparniskasseRueeggisbergOnlineBanking", "EKR Ersparniskasse Rüeggisberg");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("glarnerRegionalbankOnlineBanking", "GRB Glarner Regionalbank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("lienhardtPartnerZuerichOnlineBanking", "Lienhardt & Partner Privatbank Zürich");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("sparkasseSchwyzOnlineBanking", "Sparkasse Schwyz");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bankSlmOnlineBanking", "Bank SLM");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("valiantOnlineBanking", "Valiant");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("wirBankOnlineBanking", "WIR Bank");
            _apps.add(app);
        }
        {
            // Migros Bank and GLKB share one builder, which surrounds the Finnova-style clipboard
            // steps with 300 ms and 200 ms waits.
            var app = createMigrosBank("migrosBank", "Migros Bank");
            _apps.add(app);
        }
        {
            var app = createMigrosBank("glkb", "GLKB");
            _apps.add(app);
        }
        {
            var app = createZkbOnlineBanking();
            _apps.add(app);
        }
        {
            // AGKB reuses the builder also used for UBS, PostFinance and VZ Finanzportal. Its
            // position after the ZKB entry has no effect on what getApps returns, because getApps
            // sorts.
            var app = createQrCode35LinesCr("agkbOnlineBanking", "AGKB Online Banking (AKB)");
            _apps.add(app);
        }
        {
            // createBlkb differs from createQrCode35LinesCr only by a Key "Tab" after the typed QR
            // content. BL Kantonalbank and TKB get that extra key, while UBS and the other entries
            // built by createQrCode35LinesCr do not.
            var app = createBlkb("blkb", "BL Kantonalbank");
            _apps.add(app);
        }
        {
            var app = createBlkb("tkb", "TKB");
            _apps.add(app);
        }
        {
            // Credit Suisse Direct Net and NAB Direct Net share createCreditSuisseDirectNet, which
            // ends both of its configs with Key "Enter".
            var app = createCreditSuisseDirectNet("creditSuisseDirectNet", "Credit Suisse Direct Net");
            _apps.add(app);
        }
        {
            var app = createCreditSuisseDirectNet("nabDirectNet", "NAB Direct Net");
            _apps.add(app);
        }
        {
            // createBekb backs seven entries, and they are not all adjacent in load. The LGT entry
            // between them uses its own builder, with 34 instead of 35 as the QrCodeMaxLines count
            // and a trailing Tab.
            var app = createBekb("sparkasseBundespersonal", "Sparkasse Bundespersonal (SKB)");
            _apps.add(app);
        }
        {
            var app = createBekb("bekb", "BEKB / BCBE");
            _apps.add(app);
        }
        {
            var app = createLgt();
            _apps.add(app);
        }
        {
            var app = createBekb("bankLinth", "Bank Linth");
            _apps.add(app);
        }
        {
            var app = createBekb("bcvNetVaudoise", "BCV-net (Banque Cantonale Vaudoise)");
            _apps.add(app);
        }
        {
            var app = createBekb("sgkb", "SG Kantonalbank");
            _apps.add(app);
        }

        {
            var app = createFinnovaOnlineBanking("dcBank", "DC Bank");
            _apps.add(app);
        }
        {
            var app = createFinnovaOnlineBanking("bernerlandBank", "Bernerland Bank");
            _apps.add(app);
        }
        {
            var app = createBekb("sparLeihkasseGuerbetal", "Spar + Leihkasse Gürbetal AG");
            _apps.add(app);
        }
        {
            var app = createBekb("llbOnlineBanking", "LLB Online Banking");
            _apps.add(app);
        }

        // The last four entries come from builders without parameters. Three of them send
        // ReferenzNrUnformattiert in both configs and differ only in the key that follows the
        // paste.
        _apps.add(createOnlineBankingGeneric());
        _apps.add(createReferenznummer());
        _apps.add(createReferenznummerEnter());
        _apps.add(createReferenznummerTab());
    }

    /**
     * Both PayMaker configs open with a Key action and then run SendToClipboard, Paste and Key
     * "Enter". A 200 ms Wait separates each pair of following steps, three waits or 600 ms in all.
     * The two configs differ only in the opening key string and the content source.
     */
    private static App createPayMaker() {
        var app = new App();
        app.setId("paymakerMac");
        app.setDisplayName("PayMaker Mac");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Key("Cmd+L"));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            // The SwissQrBill config opens with "Cmd+Shift+L", where the Kodierzeile config above
            // uses "Cmd+L".
            config.addAction(new Key("Cmd+Shift+L"));
            config.addAction(new Wait(Duration.ofMillis(200)));
            // This is the only QrCodeRaw in the class built with an argument; every other
            // QrCodeRaw uses the no-argument constructor.
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw("|"))));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * MacPay+ uses the same Key string "Cmd+L" for both configs, unlike PayMaker. It waits 300 ms
     * after that key and 200 ms before Paste, 500 ms in total, and puts no Wait between Paste and
     * the final Enter.
     */
    private static App createMacPay() {
        var app = new App();
        app.setId("macPay");
        app.setDisplayName("MacPay+");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Key("Cmd+L"));
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Key("Cmd+L"));
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Abacus fills the Kodierzeile config value by value through KeyboardKeys rather than the
     * clipboard. Its SwissQrBill config types the QR content directly after the F6 key.
     */
    private static App createAbacus() {
        var app = new App();
        app.setId("abacus");
        app.setDisplayName("Abacus Research AG");
        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Key("F6"));
            config.addAction(new Wait(Duration.ofMillis(200)));
            // BetragMitPunkt, ReferenzNrUnformattiert and TeilnehmerNrUnformattiert are typed in
            // that order, each followed by Key "Enter". A Wait sits between every pair of steps:
            // 200 ms each except the 400 ms one before TeilnehmerNrUnformattiert, so the six waits
            // total 1400 ms.
            config.addAction(new KeyboardKeys(new Variable(new BetragMitPunkt())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Key("Enter"));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new KeyboardKeys(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Key("Enter"));
            config.addAction(new Wait(Duration.ofMillis(400)));
            config.addAction(new KeyboardKeys(new Variable(new TeilnehmerNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Key("F6"));
            config.addAction(new Wait(Duration.ofMillis(200)));
            // Abacus, ZKB and LGT pass 34 to QrCodeMaxLines, while every other QrCodeMaxLines in
            // this class gets 35. All of them use LineTermination.Cr.
            config.addAction(new KeyboardKeys(new QrCodeMaxLines(34, LineTermination.Cr)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * SageStart has no Wait actions. In the Kodierzeile config KeyboardKeys and Key follow each
     * other directly, and the SwissQrBill config is a single KeyboardKeys step.
     */
    private static App createSageStart() {
        var app = new App();
        app.setId("sageStart");
        app.setDisplayName("SageStart");
        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new KeyboardKeys(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new KeyboardKeys(new QrCodeMaxLines(35, LineTermination.Cr)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Both Bexio Lieferantenrechnung configs place each typed value only by counting Key "Tab"
     * actions, with no other key in between. Adding or removing a Tab shifts every later value.
     */
    private static App createBexioLieferantenrechnung() {
        var app = new App();
        app.setId("bexioLieferantenrechnung");
        app.setDisplayName("Bexio Lieferantenrechnung");

        {
            var config = new Config(ConfigType.Kodierzeile);
            // Five Tabs precede ReferenzNrUnformattiert and three more precede
            // BetragMitPunktOderLeer, so BetragMitPunktOderLeer is typed after eight Tabs in
            // total.
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Variable(new BetragMitPunktOderLeer())));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Key("Tab"));
            // The Zeile values are typed in the order 29, 28, 18. One Tab comes before the first,
            // four between the first and the second, and three before the third.
            config.addAction(new KeyboardKeys(new Zeile(29)));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(28)));
            // At 1000 ms this is the longest single Wait in the class, and the only Wait in either
            // Bexio Lieferantenrechnung config.
            config.addAction(new Wait(Duration.ofMillis(1000)));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(18)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Bexio Banking types everything through KeyboardKeys, with no Wait and no clipboard step in
     * either config.
     */
    private static App createBexioBanking() {
        var app = new App();
        app.setId("bexioBanking");
        app.setDisplayName("Bexio Banking");
        {
            var config = new Config(ConfigType.Kodierzeile);
            // TeilnehmerNrFormattiert is typed first; this is its only use in the class. Seven
            // Tabs then lead to BetragMitPunktOderLeer and one more Tab to
            // ReferenzNrUnformattiert.
            config.addAction(new KeyboardKeys(new Variable(new TeilnehmerNrFormattiert())));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Variable(new BetragMitPunktOderLeer())));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Variable(new ReferenzNrUnformattiert())));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            // Zeile values 3, 5, 6, 7, 8, 9, 18, 28 and 29 are typed in that order. A Key "Enter"
            // rather than a Tab comes between 6 and 7, and three Tabs separate 9 from 18.
            config.addAction(new KeyboardKeys(new Zeile(3)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(5)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(6)));
            config.addAction(new Key("Enter"));
            config.addAction(new KeyboardKeys(new Zeile(7)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(8)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(9)));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(18)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(28)));
            config.addAction(new Key("Tab"));
            config.addAction(new KeyboardKeys(new Zeile(29)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * From here on the builders are instance methods, while those above are static. No builder
     * reads a field of Repo, so the difference only decides whether a builder can be called
     * without an instance. This one types both the Kodierzeile and the QR content with no waits.
     */
    private App createSwissQrBill35RowsByKeyboard() {
        var app = new App();
        app.setId("swissQrBill35RowsByKeyboard");
        app.setDisplayName("QR-Rechnung 35 Zeilen Tastatureingabe");
        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new KeyboardKeys(new Variable(new KompletteKodierzeileRaw())));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new KeyboardKeys(new QrCodeMaxLines(35, LineTermination.Cr)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Both configs put their content on the clipboard, wait 200 ms and paste. The SwissQrBill
     * content is QrCodeMaxLines(35, Cr) sent through the clipboard, where the builder above types
     * it with KeyboardKeys.
     */
    private App createSwissQrBill35RowsByClipboard() {
        var app = new App();
        app.setId("swissQrBill35RowsByClipboard");
        app.setDisplayName("QR-Rechnung 35 Zeilen via Zwischenablage");
        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            // Sources from content.funcs, such as QrCodeMaxLines and Zeile, are passed straight to
            // SendToClipboard or KeyboardKeys. Sources from content.vars other than StaticText are
            // first wrapped in Variable.
            config.addAction(new SendToClipboard(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Both configs wait 300 ms before the clipboard step and 200 ms before Paste, 500 ms per run.
     * Only the id and display name vary between callers.
     */
    private App createRawByClipboard(String id, String displayName) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayName);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Uses the same timing as createRawByClipboard but different sources:
     * KompletteKodierzeileChXmlLf for the Kodierzeile and QrCodeQrChXml for the SwissQrBill
     * config.
     */
    private App createXmlByClipboard() {
        var app = new App();
        app.setId("xmlByClipboard");
        app.setDisplayName("XML via Zwischenablage");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            // This builder is the only user of KompletteKodierzeileChXmlLf in the class.
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileChXmlLf())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeQrChXml())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * QuickPay opens both configs with Key "Cmd+5" and ends them with Key "Enter". The Kodierzeile
     * config waits 300 ms after the opening key, while the SwissQrBill config goes straight to the
     * clipboard step and waits only 200 ms, before Paste.
     */
    private App createQuickpay() {
        var app = new App();
        app.setId("quickPay");
        app.setDisplayName("QuickPay");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Key("Cmd+5"));
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Key("Cmd+5"));
            config.addAction(new SendToClipboard(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Each config has a single 200 ms Wait between the clipboard step and Paste, and no trailing
     * key. The QR content is QrCodeMaxLines(35, Cr) rather than QrCodeRaw.
     */
    private App createMicrosoftDynamics365() {
        var app = new App();
        app.setId("MicrosoftD365BusinessCentral");
        app.setDisplayName("Microsoft Dynamics 365 Business Central");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new SendToClipboard(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * The Kodierzeile config types KompletteKodierzeileOhneLeerzeichen, its only use in the class.
     * The SwissQrBill config types Zeile values with StaticText separators in turn to build one
     * semicolon-separated record. Both configs end with Key "Enter".
     */
    private App createD365BusinessCentralbossPayment(String id, String displayName) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayName);
        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new KeyboardKeys(new Variable(new KompletteKodierzeileOhneLeerzeichen())));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            // Fields go out in the order 3, 27, 28, 19, 18, then 29 and 31. Each of the first five
            // is followed by a StaticText(";"), giving five separators, so values a, b, c, d, e, f
            // and g come out as a;b;c;d;e;fg, six parts.
            config.addAction(new KeyboardKeys(new Zeile(3)));
            config.addAction(new KeyboardKeys(new StaticText(";")));
            config.addAction(new KeyboardKeys(new Zeile(27)));
            config.addAction(new KeyboardKeys(new StaticText(";")));
            config.addAction(new KeyboardKeys(new Zeile(28)));
            config.addAction(new KeyboardKeys(new StaticText(";")));
            config.addAction(new KeyboardKeys(new Zeile(19)));
            config.addAction(new KeyboardKeys(new StaticText(";")));
            config.addAction(new KeyboardKeys(new Zeile(18)));
            config.addAction(new KeyboardKeys(new StaticText(";")));
            // No StaticText sits between Zeile(29) and Zeile(31), so their values run together in
            // the last part of the record.
            config.addAction(new KeyboardKeys(new Zeile(29)));
            config.addAction(new KeyboardKeys(new Zeile(31)));
            config.addAction(new Key("Enter"));

            app.addConfig(config);
        }
        return app;
    }

    /**
     * DalliPay uses the Raiffeisen steps (clipboard, Paste, Tab, Enter) but opens each config with
     * Key "F7" followed by a 300 ms Wait.
     */
    private App createDalliPay() {
        var app = new App();
        app.setId("dalliPay");
        app.setDisplayName("DalliPay");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Key("F7"));
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Key("F7"));
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Mixes two delivery methods. The Kodierzeile goes through the clipboard with 300 ms and 200
     * ms waits, while the SwissQrBill content is typed with KeyboardKeys and has no waits.
     */
    private App createQrCode35LinesCr(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new KeyboardKeys(new QrCodeMaxLines(35, LineTermination.Cr)));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Same sequence as createQrCode35LinesCr plus a final Key "Tab" in the SwissQrBill config
     * only; the Kodierzeile config is identical.
     */
    private App createBlkb(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new KeyboardKeys(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Key("Tab"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Raiffeisen has no leading Wait. Each config runs the clipboard step, a 200 ms Wait, Paste,
     * then Key "Tab" and Key "Enter" in that order.
     */
    private App createRaiffeisen() {
        var app = new App();
        app.setId("raiffeisen");
        app.setDisplayName("Raiffeisen");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Each config has two steps with no Wait, the clipboard step followed at once by Paste. The
     * SwissQrBill config sends QrCodeQrChXml rather than QrCodeRaw or QrCodeMaxLines.
     */
    private App createFinnovaOnlineBanking(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new SendToClipboard(new Variable(new QrCodeQrChXml())));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Differs from createFinnovaOnlineBanking only by a Key "Enter" after the Kodierzeile paste;
     * the SwissQrBill config is the same.
     */
    private App createQrCodeQrChXmlKodierzeileRawEnter(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new SendToClipboard(new Variable(new QrCodeQrChXml())));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Adds waits around the Finnova-style steps: 300 ms before the clipboard step and 200 ms
     * before Paste. A Key "Enter" follows the Kodierzeile paste only.
     */
    private App createMigrosBank(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeQrChXml())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * ZKB ends both configs with Key "Ctrl+Alt+n". In the Kodierzeile config a Key "Enter" comes
     * first; the SwissQrBill config has no Enter and uses QrCodeMaxLines(34, Cr).
     */
    private App createZkbOnlineBanking() {
        var app = new App();
        app.setId("zkbOnlineBanking");
        app.setDisplayName("ZKB Online Banking");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            config.addAction(new Key("Ctrl+Alt+n"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new QrCodeMaxLines(34, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Ctrl+Alt+n"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Waits 200 ms before the clipboard step and 200 ms before Paste, 400 ms per config, then
     * sends Key "Enter". The SwissQrBill content is QrCodeMaxLines(35, Cr).
     */
    private App createCreditSuisseDirectNet(String id, String displayText) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayText);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * LGT has the createBekb timing of 200 ms plus 200 ms, adds a Key "Tab" after each paste and
     * uses 34 as the QrCodeMaxLines count.
     */
    private App createLgt() {
        var app = new App();
        app.setId("lgtOnlineBanking");
        app.setDisplayName("LGT Online Banking");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new QrCodeMaxLines(34, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Shared by seven bank entries. Each config waits 200 ms before the clipboard step and 200 ms
     * before Paste, with no trailing key, and the QR bill is sent as QrCodeMaxLines(35, Cr).
     */
    private App createBekb(String id, String displayName) {
        var app = new App();
        app.setId(id);
        app.setDisplayName(displayName);

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new SendToClipboard(new QrCodeMaxLines(35, LineTermination.Cr)));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Same action sequence as createRawByClipboard, with a fixed id and display name.
     */
    private App createOnlineBankingGeneric() {
        var app = new App();
        app.setId("onlineBankingGeneric");
        app.setDisplayName("Online Banking allgemein");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new KompletteKodierzeileRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new QrCodeRaw())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Both configs send ReferenzNrUnformattiert, so the ConfigType does not change what is pasted.
     * Timing is 300 ms before the clipboard step, then 200 ms before Paste.
     */
    private App createReferenznummer() {
        var app = new App();
        app.setId("referenznummer");
        app.setDisplayName("Referenznummer");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Same as createReferenznummer with Key "Enter" appended to both configs.
     */
    private App createReferenznummerEnter() {
        var app = new App();
        app.setId("referenznummerEnter");
        app.setDisplayName("Referenznummer mit Enter");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Enter"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Same as createReferenznummer with Key "Tab" appended to both configs.
     */
    private App createReferenznummerTab() {
        var app = new App();
        app.setId("referenznummerTab");
        app.setDisplayName("Referenznummer mit Tabulator");

        {
            var config = new Config(ConfigType.Kodierzeile);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            app.addConfig(config);
        }
        {
            var config = new Config(ConfigType.SwissQrBill);
            config.addAction(new Wait(Duration.ofMillis(300)));
            config.addAction(new SendToClipboard(new Variable(new ReferenzNrUnformattiert())));
            config.addAction(new Wait(Duration.ofMillis(200)));
            config.addAction(new Paste());
            config.addAction(new Key("Tab"));
            app.addConfig(config);
        }
        return app;
    }

    /**
     * Returns an empty array if load has not run. Every call re-sorts _apps itself, so the sort is
     * repeated on each call even when nothing has changed.
     */
    public App[] getApps() {
        // The sort key is getDisplayName compared with compareToIgnoreCase. "acrevis" sorts before
        // "AEK" because 'c' precedes 'e' once case is ignored, and "Bank EEK" sorts before "Bank
        // in Zuzwil" because 'e' precedes 'i'. Collections.sort is stable, so names that tie keep
        // the order load added them in.
        Collections.sort(_apps, (o1, o2) -> o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName()));
        // toArray with a zero-length array allocates a new App[] of the list's size. The caller
        // can reorder the array without affecting _apps, but the App objects inside are the same
        // ones the list holds.
        return _apps.toArray(new App[0]);
    }
}

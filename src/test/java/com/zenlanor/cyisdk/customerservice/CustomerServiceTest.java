/*
 * Checks the GameBridge customer-service calls against AIHelpSupport, whose static fields record
 * what each call set. The SDK's init sets AIHelp up, so every test first launches the host,
 * initialises and waits for AIHelpSupport.initialized. The calls cover the user profile, showing
 * an entrance, language, a network check reported back to the game, and a log file at
 * AIHelpSupport.uploadLogPath.
 */
package com.zenlanor.cyisdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import start.Host;

/** Customer service through the AIHelp stand-in, after the SDK's init has set AIHelp up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void initSdk() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        // Init completes asynchronously, so poll for up to 5 s.
        assertTrue(Host.waitUntil(() -> AIHelpSupport.initialized, 5000));
    }

    @Test
    public void setCustomerInfoUpdatesTheAIHelpUser() throws Exception {
        GameBridge.setCustomerInfo("{\"userId\":\"u42\",\"userName\":\"Kai\",\"serverId\":\"s3\","
                + "\"userTags\":\"vip\",\"extend\":{\"level\":9}}");
        assertEquals("u42", AIHelpSupport.userConfig.userId);
        assertEquals("Kai", AIHelpSupport.userConfig.userName);
        assertEquals("s3", AIHelpSupport.userConfig.serverId);
        assertEquals("vip", AIHelpSupport.userConfig.userTags);
        // The extend object is passed on as customData, a JSON string, so level 9 survives as a
        // number.
        assertEquals(9, new JSONObject(AIHelpSupport.userConfig.customData).getInt("level"));
    }

    @Test
    public void enterCustomerServiceShowsTheEntranceWithOrWithoutWelcome() {
        GameBridge.enterCustomerService("E100", "Hello there");
        assertEquals("E100", AIHelpSupport.shownEntranceId);
        assertEquals("Hello there", AIHelpSupport.shownWelcomeMessage);
        // An empty welcome is passed as null, replacing the earlier 'Hello there'.
        GameBridge.enterCustomerService("E200", "");
        assertEquals("E200", AIHelpSupport.shownEntranceId);
        assertNull(AIHelpSupport.shownWelcomeMessage);
    }

    @Test
    public void setCustomerServiceLanguageByConstantName() {
        // The language is picked by the constant name as spelled, 'LANUAGE_JA', and maps to 'ja'.
        GameBridge.setCustomerServiceLanguage("LANUAGE_JA");
        assertEquals("ja", AIHelpSupport.language);
    }

    @Test
    public void networkCheckResultReachesTheGame() throws Exception {
        // The BI upload address from CYPlatform.json: the server stand-in on this machine.
        GameBridge.setCustomerServiceNetworkCheck(MBIConstant.TARGETURL.TARGETURL_NEWMBI);
        // The result arrives as state code 9000, waited for up to 10 s; the JSON starts at the
        // first '{' of the message line and carries data.reachable.
        String line = Host.awaitMessage("\"state_code\":9000", 10000);
        assertNotNull(line);
        JSONObject data = new JSONObject(line.substring(line.indexOf('{'))).getJSONObject("data");
        assertTrue(data.getBoolean("reachable"));
    }

    @Test
    public void criticalOperationLogIsWrittenToTheFileAIHelpUploads() throws Exception {
        // Each record is appended as its own line with a trailing newline, in call order.
        GameBridge.recordCriticalOperationLogOnCustomreService("{\"op\":\"buy\",\"item\":7}");
        GameBridge.recordCriticalOperationLogOnCustomreService("{\"op\":\"sell\"}");
        File file = new File(AIHelpSupport.uploadLogPath);
        // Writing is asynchronous; the wait ends only once the second record is there, so both can
        // be compared.
        assertTrue(Host.waitUntil(() -> file.length() > 0 && read(file).contains("sell"), 5000));
        assertEquals("{\"op\":\"buy\",\"item\":7}\n{\"op\":\"sell\"}\n", read(file));
    }

    /**
     * Returns an empty string when the file cannot be read, so the poll above keeps waiting
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Checks the stats records end to end against a local StatsServer that starts before each test and
 * stops after it. Each test passes that server's url as the app info's server, makes SDK calls,
 * then takes records from the server and compares them. A record arrives as timestamp digits and
 * the event name, then colon-separated key=value fields. assertRecord matches those fields in
 * order, with * standing for values that differ by device or run.
 */
package com.miterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvatia.hailstone.HSAppInfo;
import com.jalvatia.hailstone.HSInstance;
import com.miterix.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stats.StatsServer;

public class BIReportingTest extends AppTestBase {
    /**
     * Device fields whose values differ from machine to machine, so only their names are checked.
     */
    private static final String DEVICE = "equdid=* eqtype=* mac=*";
    private StatsServer server;

    @Before
    public void startServer() throws Exception {
        server = new StatsServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void init(String url) {
        // Uses the channel 000042 that assertRecord expects as the first field of every record.
        HSInstance.initialized(new HSAppInfo(app, "godofwar", "godofwar", "000042", url));
    }

    /** The next record of that event at the server; records of other events are passed over. */
    private String take(String event) throws InterruptedException {
        // Each wait lasts up to five seconds, and a null from the server ends the search, so a
        // null result means no record of that event arrived in time.
        for (String record = server.take(5000); record != null; record = server.take(5000)) {
            // The record must start with the timestamp digits followed directly by the event name
            // and a colon.
            if (record.matches("\\d+" + event + ":.*")) {
                return record;
            }
        }
        return null;
    }

    /** The record's fields in order; a value of * takes any value. */
    private void assertRecord(String event, String fields) throws InterruptedException {
        String record = take(event);
        assertNotNull(event, record);
        // The -1 limit keeps trailing empty fields such as imsi=, so the field count still
        // matches.
        String[] got = record.split(":", -1);
        String[] want = ("channel=000042 version=1.0 " + fields).split(" ");
        // got[0] holds the timestamp and event name, so the fields start at index 1.
        assertEquals(record, want.length, got.length - 1);
        for (int i = 0; i < want.length; i++) {
            boolean any = want[i].endsWith("=*");
            // A wanted field ending in =* keeps only its name and =, matched as a prefix; for
            // example, ip=* only checks that the field starts with ip=.
            String wanted = any ? want[i].substring(0, want[i].length() - 1) : want[i];
            assertTrue(record, any ? got[i + 1].startsWith(wanted) : got[i + 1].equals(wanted));
        }
    }

    private void waitForCache() throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about five seconds, until the cache file exists;
        // it returns quietly if the file never appears.
        for (int i = 0; i < 500 && !app.getFileStreamPath("HSDataCache").exists(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void sessionSendsTheCachedRecordsThenInitGame() throws Exception {
        // The splash's InitGame can't reach BASE_URL (this machine in the hosts file) and is kept.
        Robolectric.buildActivity(SplashActivity.class).create();
        // The splash's InitGame post has failed and been cached before the session starts.
        waitForCache();
        SplashActivity.ReInitBIWithServer(server.url());
        HSInstance.startSession();
        // The first InitGame is the one cached by the splash; the second is the new session's own.
        assertRecord("InitGame", "ip=* platform=android " + DEVICE + " dvid= imsi=");
        assertRecord("InitGame", "ip=* platform=android " + DEVICE + " dvid= imsi=");
    }

    @Test
    public void sessionWithoutContextGameNameOrChannelSendsNothing() throws Exception {
        // Each entry lacks one required value: the context, the game name or the channel.
        HSAppInfo[] incomplete = {
            new HSAppInfo(null, "godofwar", "godofwar", "000042", server.url()),
            new HSAppInfo(app, "godofwar", "", "000042", server.url()),
            new HSAppInfo(app, "godofwar", "godofwar", "", server.url()),
        };
        for (HSAppInfo info : incomplete) {
            HSInstance.initialized(info);
            HSInstance.startSession();
        }
        // One log line under HSInstance for each rejected session.
        assertEquals(3, logs("HSInstance").size());
        // A short wait is enough to show that nothing was posted.
        assertNull(server.take(500));
    }

    @Test
    public void eachCallReachesTheServerAsItsRecord() throws Exception {
        init(server.url());
        // The account's separators are stripped, so a:b=c arrives as abc.
        HSInstance.userRegister("a:b=c", "id1");
        assertRecord("UserRegister", "ip=* platform=android " + DEVICE + " account=abc accountid=id1 dvid= imsi=");
        HSInstance.userLogin("acc", "id1");
        assertRecord("UserLogin", "ip=* platform=android " + DEVICE + " account=acc accountid=id1 dvid= imsi=");
        HSInstance.createRole("acc", "r1", "hero", null);
        assertRecord("CreateRole", "account=acc roleid=r1 rolename=hero charactor= ip=* platform=android "
                + DEVICE + " dvid= imsi=");
        HSInstance.roleLogin("acc", "r1", "hero", 0);
        assertRecord("RoleLogin", "account=acc roleid=r1 rolename=hero level=0000 ip=* " + DEVICE + " dvid= imsi=");
        HSInstance.addCash("acc", -1, 500, 0);
        assertRecord("AddCash", "account=acc paytype=-1 cash_add=500 delta=0000 equdid=* dvid= imsi=");
        HSInstance.shopTrade("acc", "o1", "i1", 0, -2, 0, 30);
        assertRecord("ShopTrade", "account=acc order_id=o1 item_id=i1 item_count=0 buytype=-2 cash_left=0000 "
                + "delta=30 equdid=* dvid= imsi=");
        // The description's = is stripped, so done=1 arrives as done1.
        HSInstance.customEvent("acc", "r1", "hero", "quest", "done=1");
        assertRecord("CustomEvent", "account=acc roleid=r1 rolename=hero type=quest description=done1 ip=* "
                + DEVICE + " dvid= imsi=");
    }

    @Test
    public void roleLogoutAndFailedPostsGoOutAtTheNextSession() throws Exception {
        // A stopped server's url refuses connections, so the userLogin post fails and the record
        // is cached.
        StatsServer down = new StatsServer();
        down.stop();
        init(down.url());
        HSInstance.userLogin("acc", "id1");
        waitForCache();
        // Switching to the live server does not resend the cache by itself.
        init(server.url());
        HSInstance.roleLogout("acc", "r1", "hero", 7, 0);
        // Nothing arrives before the next session starts.
        assertNull(server.take(500));
        HSInstance.startSession();
        // take skips any records that come before the cached UserLogin.
        assertNotNull(take("UserLogin"));
        assertRecord("RoleLogout", "account=acc roleid=r1 rolename=hero level=7 interval=0000 equdid=* dvid= imsi=");
    }

    @Test
    public void redeemAndFeedbackHandTheServersResponseToTheListener() throws Exception {
        init(server.url());
        BlockingQueue<String> responses = new LinkedBlockingQueue<>();
        // The listener is the queue's add method, so each response from the posting thread lands
        // in the queue.
        HSInstance.redeemWithCode("CODE:1", responses::add);
        String redeem = take("Redeem");
        // The code is the last field, and its colon has been stripped.
        assertTrue(redeem, redeem.endsWith(":code=CODE1"));
        // The test server answers OK: followed by the record it received, and that reply is what
        // reaches the listener.
        assertEquals("OK:" + redeem, responses.poll(5, TimeUnit.SECONDS));
        HSInstance.userFeedback("slow=bad", "555", responses::add);
        String feedback = take("Feedback");
        // Both separators are stripped from the content, and the phone field comes last.
        assertTrue(feedback, feedback.endsWith(":content=slowbad:phone=555"));
        assertEquals("OK:" + feedback, responses.poll(5, TimeUnit.SECONDS));
    }
}

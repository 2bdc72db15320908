/*
 * A JUnit rule that runs before each test: it saves the default time zone and sets UTC, starts a
 * FeedServer and installs BillingStore. After the test it stops whichever feed the field holds and
 * restores the saved zone.
 */
package com.peltatix.futbolsport;

import org.junit.rules.ExternalResource;

import java.util.TimeZone;

import standin.BillingStore;
import standin.FeedServer;

/** Each test: UTC as the default zone, the stand-in feed running and the store stand-in bound; undone after. */
public final class Entorno extends ExternalResource {

    private TimeZone zona;
    private FeedServer feed;

    @Override
    protected void before() {
        // The previous zone is kept so that after() can put it back and later tests see their own
        // zone.
        zona = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        feed = FeedServer.start();
        BillingStore.install();
    }

    @Override
    protected void after() {
        feed.stop();
        TimeZone.setDefault(zona);
    }

    public FeedServer feed() {
        return feed;
    }

    /** Starts a new feed after the test stopped this one; it is the one stopped after the test. */
    public FeedServer reiniciarFeed() {
        feed = FeedServer.start();
        return feed;
    }
}

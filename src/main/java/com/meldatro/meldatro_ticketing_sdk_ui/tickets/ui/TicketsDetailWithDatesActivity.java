package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

/**
 * Theater events: the plans listed under their show dates (TicketsManager groups them by date for
 * the "theater" session type).
 */
public class TicketsDetailWithDatesActivity extends TicketsDetailActivity {
}

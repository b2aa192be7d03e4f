package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

public class BuyerDetailWithOutAttendeeFormDto {
    public String buyerName;
    public String buyerEmail;
    public String buyerPhone;
}

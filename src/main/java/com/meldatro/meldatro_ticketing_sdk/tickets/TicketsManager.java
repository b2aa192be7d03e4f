package com.meldatro.meldatro_ticketing_sdk.tickets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.AttendeeFields;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerDetailWithOutAttendeeFormDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerFormDataDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.DiscountResponse;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.EventPackagesResponse;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.OrderDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.OrderRequestDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.PlanCartCalculationObject;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.SelectedPlanDetailsDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Ticket;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.TicketDetailResponse;
import com.normelor.communication.BaseCommunicationManager;
import com.normelor.utils.GsonRequest;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.VolleyManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ticket sale in progress: the plans of an event or package, the chosen plan and its cart,
 * the buyer and attendees, and the order. Listeners are called on the main thread (Volley).
 */
public class TicketsManager {

    private static final String TAG = TicketsManager.class.getSimpleName();
    private static final String BASE_URL = "https://tickets.eventhub.example/api/ticketing/";
    private static TicketsManager mInstance;

    public BaseCommunicationManager.TicketListingCallBackListnener mTicketListingCallBackListnener;
    public BaseCommunicationManager.AppCallBackListener mAppCallBackListener;
    public String mEventSessionType;

    public TicketDetailResponse mTicketDetailResponse;
    /**
     * The plans list shown: a header row (itemType 0) before each group's plans (itemType 1).
     */
    public List<Ticket> tickets = new ArrayList<>();
    public SelectedPlanDetailsDto mSelectedPlanDetailsDto;
    public PlanCartCalculationObject planCartObj = new PlanCartCalculationObject();
    public DiscountResponse mDiscountResponse;
    public String mWalletbalance;

    public BuyerDetailWithOutAttendeeFormDto mBuyerDetailWithOutAttendeeFormDto;
    public BuyerFormDataDto mBuyerFormDataObj = new BuyerFormDataDto();
    public OrderDto mOrder;

    private String mPackagesEventId;

    private TicketsManager() {
    }

    public static synchronized TicketsManager getInstance() {
        if (mInstance == null) {
            mInstance = new TicketsManager();
        }
        return mInstance;
    }

    public List<Ticket> getTicketsList() {
        return tickets;
    }

    public void clearConfCartobj() {
        planCartObj = new PlanCartCalculationObject();
    }

    /**
     * Forgets the previous sale's plan, totals, attendee entries and order.
     */
    public void cleanSelectedSessionData() {
        mSelectedPlanDetailsDto = null;
        mDiscountResponse = null;
        mBuyerFormDataObj = new BuyerFormDataDto();
        mOrder = null;
    }

    public boolean isBuyerDetailsFilled() {
        BuyerDetailWithOutAttendeeFormDto buyer = mBuyerDetailWithOutAttendeeFormDto;
        return buyer != null && !TextUtils.isEmpty(buyer.buyerName) && !TextUtils.isEmpty(buyer.buyerEmail)
                && !TextUtils.isEmpty(buyer.buyerPhone);
    }

    public void downloadDetailTickets(Context context, String eventId, final TicketsDetailDownloadListener listener) {
        mTicketListingCallBackListnener.getEventSessionTypeFromEventId(eventId);
        String url = Uri.parse(BASE_URL + "event-tickets").buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("accessToken", getAccessToken(context))
                .build().toString();
        GsonRequest<TicketDetailResponse> request = new GsonRequest<TicketDetailResponse>(context, Request.Method.GET, url,
                TicketDetailResponse.class, new Response.Listener<TicketDetailResponse>() {
            @Override
            public void onResponse(TicketDetailResponse response) {
                storeTickets(response);
                listener.onTicketsDetailDownloadListener(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onTicketDetailDownloadFailed(error);
            }
        });
        request.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * The plans of a package of the event whose packages were last downloaded.
     */
    public void downloadPackageDetails(Context context, String packageId, final PackageDetailDownloadListener listener) {
        mTicketListingCallBackListnener.getEventSessionTypeFromEventId(mPackagesEventId);
        String url = Uri.parse(BASE_URL + "package-tickets").buildUpon()
                .appendQueryParameter("packageId", packageId)
                .appendQueryParameter("eventId", mPackagesEventId)
                .appendQueryParameter("accessToken", getAccessToken(context))
                .build().toString();
        GsonRequest<TicketDetailResponse> request = new GsonRequest<TicketDetailResponse>(context, Request.Method.GET, url,
                TicketDetailResponse.class, new Response.Listener<TicketDetailResponse>() {
            @Override
            public void onResponse(TicketDetailResponse response) {
                storeTickets(response);
                listener.onPackageDetailDownloadListener(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onPackageDetailDownloadFailed(error);
            }
        });
        request.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    public void downloadEventPackages(Context context, String eventId, final EventPackagesDownloadListener listener) {
        mPackagesEventId = eventId;
        String url = Uri.parse(BASE_URL + "event-packages").buildUpon()
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("accessToken", getAccessToken(context))
                .build().toString();
        GsonRequest<EventPackagesResponse> request = new GsonRequest<EventPackagesResponse>(context, Request.Method.GET, url,
                EventPackagesResponse.class, new Response.Listener<EventPackagesResponse>() {
            @Override
            public void onResponse(EventPackagesResponse response) {
                listener.onEventPackagesDownloaded(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onEventPackagesDownloadFailed(error);
            }
        });
        request.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Groups the plans under their header: the session for conference events, the date for
     * theater events, the category otherwise, in the order the groups first appear.
     */
    private void storeTickets(TicketDetailResponse response) {
        mTicketDetailResponse = response;
        Map<String, List<Ticket>> groups = new LinkedHashMap<>();
        if (response.getTickets() != null) {
            for (Ticket ticket : response.getTickets()) {
                String title = "conference".equals(mEventSessionType) ? ticket.sessionName
                        : "theater".equals(mEventSessionType) ? ticket.date : ticket.categoryName;
                title = title == null ? "" : title;
                if (!groups.containsKey(title)) {
                    groups.put(title, new ArrayList<Ticket>());
                }
                ticket.itemType = 1;
                groups.get(title).add(ticket);
            }
        }
        List<Ticket> list = new ArrayList<>();
        for (Map.Entry<String, List<Ticket>> group : groups.entrySet()) {
            Ticket header = new Ticket();
            header.itemType = 0;
            header.categoryName = group.getKey();
            list.add(header);
            list.addAll(group.getValue());
        }
        tickets = list;
    }

    /**
     * Builds the cart from the chosen plan. Runs off the main thread.
     */
    public void onPlanSelected(String eventId, String discountCode) {
        PlanCartCalculationObject cart = new PlanCartCalculationObject();
        cart.eventId = eventId;
        cart.discountCode = discountCode;
        SelectedPlanDetailsDto selected = mSelectedPlanDetailsDto;
        if (selected != null) {
            PlanCartCalculationObject.CartPlan plan = new PlanCartCalculationObject.CartPlan();
            plan.planId = selected.planId;
            plan.planName = selected.planName;
            plan.quantity = selected.selectedQuantity;
            plan.price = selected.planPrice;
            cart.plans.add(plan);
        }
        planCartObj = cart;
    }

    public void getAllCartCalculation(Context context, final CartCalculationListener listener) {
        GsonRequest<DiscountResponse> request = new GsonRequest<DiscountResponse>(context, Request.Method.POST,
                BASE_URL + "cart-calculation", DiscountResponse.class, null, new Gson().toJson(planCartObj),
                new Response.Listener<DiscountResponse>() {
                    @Override
                    public void onResponse(DiscountResponse response) {
                        mDiscountResponse = response;
                        listener.onCartCalculated(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCartCalculationFailed(error);
            }
        });
        request.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Creates the order (held unpaid) for the cart, the buyer and the attendee-form entries.
     */
    public void generateOrder(Context context, String eventId, final OrderGenerateListener listener) {
        OrderRequestDto body = new OrderRequestDto();
        body.eventId = eventId;
        body.accessToken = getAccessToken(context);
        body.discountCode = planCartObj.discountCode;
        body.plans = planCartObj.plans;
        BuyerDetailWithOutAttendeeFormDto buyer = mBuyerDetailWithOutAttendeeFormDto;
        if (buyer != null) {
            body.buyer = new OrderRequestDto.Person(buyer.buyerName, buyer.buyerEmail, buyer.buyerPhone);
        }
        for (List<AttendeeFields> fields : mBuyerFormDataObj.attendees.values()) {
            OrderRequestDto.Person attendee = new OrderRequestDto.Person(null, null, null);
            for (AttendeeFields field : fields) {
                if ("Name".equals(field.label)) {
                    attendee.name = field.value;
                } else if ("Email".equals(field.label)) {
                    attendee.email = field.value;
                } else if ("Mobile No.".equals(field.label)) {
                    attendee.phone = field.value;
                }
            }
            body.attendees.add(attendee);
        }
        GsonRequest<OrderDto> request = new GsonRequest<OrderDto>(context, Request.Method.POST,
                BASE_URL + "generate-order", OrderDto.class, null, new Gson().toJson(body),
                new Response.Listener<OrderDto>() {
                    @Override
                    public void onResponse(OrderDto response) {
                        if (response != null && "success".equals(response.status)) {
                            mOrder = response;
                            listener.onOrderGenerated(response);
                        } else {
                            listener.onOrderFailed(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onOrderFailed(error);
            }
        });
        request.setTag(TAG);
        VolleyManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * The co-admin's token while a co-admin account is selected, else the user's.
     */
    private String getAccessToken(Context context) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        if ("co_admin_account_selected".equals(preferenceManager.isCoAdminAccountSelected())) {
            return preferenceManager.getCoAdminAccessToken();
        }
        return preferenceManager.getAccessToken();
    }

    public interface TicketsDetailDownloadListener {
        void onTicketsDetailDownloadListener(TicketDetailResponse ticketDetailResponse);

        void onTicketDetailDownloadFailed(VolleyError errorResponse);
    }

    public interface PackageDetailDownloadListener {
        void onPackageDetailDownloadListener(TicketDetailResponse ticketDetailResponse);

        void onPackageDetailDownloadFailed(VolleyError errorResponse);
    }

    public interface EventPackagesDownloadListener {
        void onEventPackagesDownloaded(EventPackagesResponse eventPackagesResponse);

        void onEventPackagesDownloadFailed(VolleyError errorResponse);
    }

    public interface CartCalculationListener {
        void onCartCalculated(DiscountResponse discountResponse);

        void onCartCalculationFailed(VolleyError errorResponse);
    }

    public interface OrderGenerateListener {
        void onOrderGenerated(OrderDto order);

        void onOrderFailed(VolleyError errorResponse);
    }
}

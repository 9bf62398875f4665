/*
 * Declares the Retrofit HTTP endpoints the app calls for payment setup and verification, IP
 * logging and managing phone numbers: listing, buying, extending, suspending, activating,
 * transferring and deleting them, and setting the caller ID and number profile. Methods with a
 * @Url parameter take a complete address at call time. The rest name a relative path, which is
 * resolved against the base URL of the Retrofit instance that implements this interface. Most
 * calls send the account username and password as form fields alongside their own fields. Each
 * method only builds a Call, and nothing is sent until the caller runs execute or enqueue on it.
 */
package com.app.fanytelbusiness.Retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * The whole address comes from the caller, so this one method can reach any GET endpoint that
     * answers with a JSON object.
     */
    @GET
    Call<JsonObject> getStripePublishableKey(@Url String url);

    /**
     * Posts with no form fields to an address the caller supplies, while getdidtransferfee below
     * sends credentials to a fixed relative path instead.
     */
    @POST
    Call<JsonObject> getdidtransferfeeurl(@Url String url);

    @FormUrlEncoded
    @POST("getdidtransferfee")
    Call<JsonObject> getdidtransferfee(@Field("username") String uname,
                                       @Field("password") String password);

    /**
     * The four values are appended as query parameters to the given address, for example
     * url?paymentid=P&username=U&emailid=E&environment=X, and Retrofit leaves out any parameter
     * whose value is null.
     */
    @GET
    Call<String> verifyPaypal(@Url String url, @Query("paymentid") String orderId, @Query("username") String username
            , @Query("emailid") String emailid, @Query("environment") String environment);

    @FormUrlEncoded
    @POST
    Call<JSONObject> verifyStripe(@Url String url,@Field("username") String uname,
                                  @Field("emailid") String email,
                                  @Field("amount") String amount,
                                  @Field("paymentid") String orderId);

    /**
     * Sends the amount and currency as form strings to the caller's address, and the result is
     * typed as JsonElement so an object, array or primitive can all be read back.
     */
    @FormUrlEncoded
    @POST
    Call<JsonElement> createStripIntent(@Url String url,@Field("username") String uname,
                                  @Field("emailid") String email,
                                  @Field("amount") String amount,
                                  @Field("currency") String currency);




    /**
     * Records an event together with the client IP and a log time string, both chosen by the
     * caller, under the given account.
     */
    @FormUrlEncoded
    @POST("logip")
    Call<JsonObject> getsubscriberip(@Field("username") String uname,
                                     @Field("password") String password,
                                     @Field("ip") String ip,
                                     @Field("logtime") String logtime,
                                     @Field("event") String event
    );

    @FormUrlEncoded
    @POST("listmynumbers")
    Call<JsonObject> getMyNumberList(@Field("username") String uname,
                                     @Field("password") String password
    );

    @FormUrlEncoded
    @POST("setclinumber")
    Call<JsonObject> setCLI(@Field("username") String uname,
                            @Field("password") String password,
                            @Field("number") String number
    );

    @FormUrlEncoded
    @POST("setnumberprofile")
    Call<JsonObject> setNumberProfile(@Field("username") String uname,
                                      @Field("password") String password,
                                      @Field("number") String number,
                                      @Field("profile") String profile
    );

    @FormUrlEncoded
    @POST("transferdid")
    Call<JsonObject> transferdid(@Field("username") String uname,
                                      @Field("password") String password,
                                      @Field("user") String user,
                                      @Field("number") String number
    );

    @FormUrlEncoded
    @POST("deletecallerid")
    Call<JsonObject> deleteCallerID(@Field("username") String uname,
                                    @Field("password") String password,
                                    @Field("number") String number
    );



    /**
     * The int flag is form-encoded as its decimal text, so passing 1 sends suspend=1, and what
     * each value means is decided by the server.
     */
    @FormUrlEncoded
    @POST("suspendnumber")
    Call<JsonObject> suspendedNumber(@Field("username") String uname,
                                     @Field("password") String password,
                                     @Field("suspend") int suspend,
                                     @Field("number") String number
    );
    /**
     * Uses the same encoding as suspendedNumber, so active is sent as text such as active=0.
     */
    @FormUrlEncoded
    @POST("updatedidnumberstatus")
    Call<JsonObject> activateDIDNumber(@Field("username") String uname,
                                       @Field("password") String password,
                                       @Field("number") String number,
                                       @Field("active") int active
    );

    @FormUrlEncoded
    @POST("deletedidnumber")
    Call<JsonObject> deleteNumber(@Field("username") String uname,
                                  @Field("password") String password,
                                  @Field("number") String number,
                                  @Field("delete") int delete
    );

    @FormUrlEncoded
    @POST("listcities")
    Call<JsonObject> getCities(@Field("username") String uname,
                               @Field("password") String password,
                               @Field("country") String country
    );
    /**
     * Takes a country and a city, where the country field is the same one that getCities sends.
     */
    @FormUrlEncoded
    @POST("listnumbers")
    Call<JsonObject> getDIDNumebrsList(@Field("username") String uname,
                                       @Field("password") String password,
                                       @Field("country") String country,
                                       @Field("city") String city
    );

    /**
     * Here yearly is a string field, unlike the int flags above, so the caller chooses its exact
     * text.
     */
    @FormUrlEncoded
    @POST("purchasenumber")
    Call<JsonObject> purchaseNumber(@Field("username") String uname,
                                    @Field("password") String password,
                                    @Field("number") String number,
                                    @Field("yearly") String yearly
    );

    /**
     * Sends the same fields as purchaseNumber but posts to the exetenddidnumber path, which must
     * keep the server's exact spelling.
     */
    @FormUrlEncoded
    @POST("exetenddidnumber")
    Call<JsonObject> extendsubscriptionNumber(@Field("username") String uname,
                                    @Field("password") String password,
                                    @Field("number") String number,
                                    @Field("yearly") String yearly
    );



}

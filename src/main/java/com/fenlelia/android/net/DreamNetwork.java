/*
 * Declares the Retrofit endpoints the app calls; each is a POST under the services path, resolved
 * against the Retrofit instance's base URL. Most operations carry their parameters in a
 * RequestBody. Several methods share one URL, such as the many chatAPI calls, so only the body
 * content can tell the server which operation is meant; the return type just tells Retrofit which
 * response class to convert the reply into. Each method returns a Call that does nothing until
 * executed or enqueued, and a Call can run only once, so a retry needs clone().
 */
package com.fenlelia.android.net;

import com.fenlelia.android.net.response.AddLadyFavoriteResponse;
import com.fenlelia.android.net.response.CameraStatusResponse;
import com.fenlelia.android.net.response.GetCitiesResponse;
import com.fenlelia.android.net.response.GetContactsResponse;
import com.fenlelia.android.net.response.GetCountriesResponse;
import com.fenlelia.android.net.response.InviteResponse;
import com.fenlelia.android.net.response.LoginIntoChatResponse;
import com.fenlelia.android.net.response.LoginResponse;
import com.fenlelia.android.net.response.PayResponse;
import com.fenlelia.android.net.response.PaymentAmountResponse;
import com.fenlelia.android.net.response.PaymentResponse;
import com.fenlelia.android.net.response.PaymentTypeResponse;
import com.fenlelia.android.net.response.PhotoAddToFavoriteResponse;
import com.fenlelia.android.net.response.PhotoRemoveFromFavoriteResponse;
import com.fenlelia.android.net.response.PhotosLadiesFavoriteResponse;
import com.fenlelia.android.net.response.ProfileManResponse;
import com.fenlelia.android.net.response.PropertiesResponse;
import com.fenlelia.android.net.response.RemoveContactResponse;
import com.fenlelia.android.net.response.RemoveLadyFavoriteResponse;
import com.fenlelia.android.net.response.SuccesEmptyResponse;
import com.fenlelia.android.net.response.SystemApiResponse;
import com.fenlelia.android.net.response.UsersDetailResponse;
import com.fenlelia.android.net.response.UsersResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DreamNetwork {
    /**
     * login and logout are the only calls that send their values as query parameters appended to
     * the URL, instead of in a RequestBody.
     */
    @POST("gloriabrides/services/login")
    public Call<LoginResponse> login( @Query("username") String username,  @Query("userpass") String userpass);

    @POST("gloriabrides/services/logout")
    public Call<SuccesEmptyResponse> logout( @Query("userid") String userid);

    @POST("gloriabrides/services/authAPI")
    public Call<SuccesEmptyResponse> signUp( @Body RequestBody signUp);

    /**
     * getLadies and getLadiesDetail use the same URL and differ only in the body sent and the
     * class the reply is parsed into. A body asking for details should therefore go through
     * getLadiesDetail so the reply becomes a UsersDetailResponse.
     */
    @POST("gloriabrides/services/ladyAPI")
    public Call<UsersResponse> getLadies( @Body RequestBody body);

    @POST("gloriabrides/services/ladyAPI")
    public Call<UsersDetailResponse> getLadiesDetail( @Body RequestBody body);

    /**
     * Listing, adding and removing favorites share ladyFavorAPI with identical method and URL, so
     * the request body has to carry the action.
     */
    @POST("gloriabrides/services/ladyFavorAPI")
    public Call<UsersResponse> getLadiesFavorite( @Body RequestBody body);

    @POST("gloriabrides/services/ladyFavorAPI")
    public Call<AddLadyFavoriteResponse> addFavorite( @Body RequestBody body);

    @POST("gloriabrides/services/ladyFavorAPI")
    public Call<RemoveLadyFavoriteResponse> removeFavorite( @Body RequestBody body);

    /**
     * Countries and cities share geoAPI in the same way; the body selects which list comes back.
     */
    @POST("gloriabrides/services/geoAPI")
    public Call<GetCountriesResponse> getCountries( @Body RequestBody body);

    @POST("gloriabrides/services/geoAPI")
    public Call<GetCitiesResponse> getCities( @Body RequestBody body);

    /**
     * Reading and updating the profile share manAPI; updateProfile's reply is parsed only as
     * SuccesEmptyResponse.
     */
    @POST("gloriabrides/services/manAPI")
    public Call<ProfileManResponse> getProfile( @Body RequestBody body);

    @POST("gloriabrides/services/manAPI")
    public Call<SuccesEmptyResponse> updateProfile( @Body RequestBody body);

    @POST("gloriabrides/services/propertiesAPI")
    public Call<PropertiesResponse> getLadyProp( @Body RequestBody body);

    @POST("gloriabrides/services/ladyPhotoFavorAPI")
    public Call<PhotosLadiesFavoriteResponse> getPhotosLadiesFavorite( @Body RequestBody body);


    @POST("gloriabrides/services/ladyPhotoFavorAPI")
    public Call<PhotoAddToFavoriteResponse> addPhotoToFavorite( @Body RequestBody body);

    @POST("gloriabrides/services/ladyPhotoFavorAPI")
    public Call<PhotoRemoveFromFavoriteResponse> removePhotoFromFavorite( @Body RequestBody body);

    @POST("gloriabrides/services/systemAPI")
    public Call<SystemApiResponse> getSystemApi( @Body RequestBody body);

    /**
     * Three payment operations share payAPI, and each reply is converted into its own response
     * type.
     */
    @POST("gloriabrides/services/payAPI")
    public Call<PaymentAmountResponse> getPaymentAmount( @Body RequestBody body);

    @POST("gloriabrides/services/payAPI")
    public Call<PaymentTypeResponse> getPaymentType( @Body RequestBody body);

    @POST("gloriabrides/services/payAPI")
    public Call<PaymentResponse> payCoins( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<LoginIntoChatResponse> loginUserIntoChat( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<GetContactsResponse> getContacts( @Body RequestBody body);

    /**
     * Like changeAudioStatus, this returns the plain BaseResponse, so callers see only the fields
     * that base class declares.
     */
    @POST("gloriabrides/services/chatAPI")
    public Call<BaseResponse> getUserList( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<GetContactsResponse> getContactsByIds( @Body RequestBody body);

    /**
     * Only inviteUser declares a Content-Type header in its annotations; the other body calls rely
     * on the media type of the RequestBody they are given.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("gloriabrides/services/chatAPI")
    public Call<InviteResponse> inviteUser( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<PayResponse> pay( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<CameraStatusResponse> changeCameraStatus( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<BaseResponse> changeAudioStatus( @Body RequestBody body);

    @POST("gloriabrides/services/chatAPI")
    public Call<RemoveContactResponse> removeContact( @Body RequestBody body);
}

/*
 * Retrofit interface for the REST server. instance builds a client on
 * ZendaVanApplication.getHostRetro with Gson conversion, and GetConfiguracionesMobile returns a
 * Call for the list of ConfiguracionEntity rows.
 */
package com.zendavan.tiamarucamobile.mobile.service;

import android.content.Context;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.mobile.entity.ConfiguracionEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * REST calls to the server at R.string.host_retro.
 */
public interface CloudServer {

    /**
     * The relative path is resolved against the base URL; the Call runs only when it is executed
     * or enqueued.
     */
    @GET("GetConfiguracionesMobile")
    Call<List<ConfiguracionEntity>> GetConfiguracionesMobile();

    /**
     * Builds a new Retrofit client on every call; Retrofit rejects a base URL that does not end in
     * a slash.
     */
    static CloudServer instance(Context ctx) {
        return new Retrofit.Builder()
                .baseUrl(ZendaVanApplication.getHostRetro())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CloudServer.class);
    }
}

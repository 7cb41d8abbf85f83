/*
 * Builds the one RetrofitApiService used across the app. An OkHttp client with 60-second read and
 * write timeouts feeds Retrofit, which tries the scalars converter before Moshi and wraps calls
 * with the coroutine adapter.
 */
package com.zalveTor.app.di.module

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object RetrofitModule {

    @Singleton
    @Provides
    fun getApiServices(): RetrofitApiService {

        // At level NONE this interceptor logs nothing.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        // Forwards each request unchanged.
        val networkInterceptor = Interceptor { chain -> chain.proceed(chain.request()) }
        // No connect timeout is set here, so OkHttp's default applies.
        val httpClient =  OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(networkInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()
        // Placeholder base URL; requests use full URLs
        return Retrofit.Builder()
            .baseUrl("https://www.google.com/")
            .addConverterFactory(ScalarsConverterFactory.create())
           .addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(httpClient)
            .build()
            .create(RetrofitApiService::class.java)
        }

}

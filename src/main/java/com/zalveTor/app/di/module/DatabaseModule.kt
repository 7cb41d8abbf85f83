/*
 * Provides the app's single Room database and its channel DAO through Hilt, with schema steps 1 to
 * 2 and 2 to 3 supplied as explicit migrations.
 */
package com.zalveTor.app.di.module

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zalveTor.app.data.storage.local.db.AppDB
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext appContext: Context): AppDB =
        Room.databaseBuilder(
            appContext,
            AppDB::class.java,
            "zalveTorApp"
        ).allowMainThreadQueries()
            .addMigrations(MIGRATION_1_2,MIGRATION_2_3)
            .fallbackToDestructiveMigration().build()

    @Provides
    fun provideChannelDao(appDatabase: AppDB) = appDatabase.channelDao()


    /**
     * NOT NULL with DEFAULT 0 lets existing movie and episode rows gain the column, each with the
     * value 0.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE movies add COLUMN fullTime Integer NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE episode add COLUMN fullTime Integer NOT NULL DEFAULT 0")
        }
    }

    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE channel add COLUMN lastPlayed Integer NOT NULL DEFAULT 0")
        }
    }
}

/*
 * Room entity for one row of the firebase_topic table.
 */
package com.fpt.fpttv.data.model.entity

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the non-null primary key, and topic is stored in a column named after the property.
 */
@Entity(tableName = "firebase_topic")
data class FirebaseTopicInfo(
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    var id: String,
    var topic: String
)

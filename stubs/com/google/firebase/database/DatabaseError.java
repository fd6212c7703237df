// Stand-in for the Firebase Realtime Database (a server, not served here): the in-memory store never fails a read.
package com.google.firebase.database;

public class DatabaseError {
}

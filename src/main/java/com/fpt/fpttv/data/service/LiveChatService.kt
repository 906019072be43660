/*
 * Declares no requests, so a Retrofit proxy of it has no callable endpoints.
 */
package com.fpt.fpttv.data.service

interface LiveChatService{
}

package com.privolin.newcars.uinteract.download

import androidx.appcompat.app.AppCompatActivity

/**
 * The download screen that the last instruction step leads to.
 */
class DownloadModActivity : AppCompatActivity()

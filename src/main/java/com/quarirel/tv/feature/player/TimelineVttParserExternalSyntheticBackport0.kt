package com.quarirel.tv.feature.player

package com.velradex.app.ui.practice

/** Phase of the practice flow. */
enum class PracticePhase { SETUP, RUNNING, REFLECT }

/*
 * Supplies a fixed, in-memory catalog of eighteen audio tracks and four upcoming events as
 * properties of a Kotlin object. Each track takes its stream address from a short list of sample
 * files through a wraparound index helper, so several tracks share one file. Event start and end
 * times come from a helper that moves a whole number of days ahead of the current clock and snaps
 * to a given hour in UTC. Both lists are built once, when the object is first initialized, so
 * event times are fixed relative to that first access and are not recomputed later. Any
 * constructor fields left out fall back to the model classes' own defaults.
 */
package com.velradex.app.data

import com.velradex.app.data.model.Category
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import java.util.concurrent.TimeUnit

/**
 * Placeholder catalog shipped with the app. Audio URLs point at Google's public
 * uamp sample bucket, cycled across the tracks.
 */
object SampleContent {

    /**
     * Shared prefix for every sample address. Each entry below is built from it with a string
     * template, so changing it moves all five entries together.
     */
    private const val AUDIO_BASE =
        "https://storage.googleapis.com/uamp/The_Kyoto_Connection_-_Wake_Up"

    /**
     * Order matters here: audio() picks an entry by position, so reordering or inserting entries
     * changes which file each track plays. Adding entries also lengthens the cycle that audio()
     * wraps around.
     */
    private val sampleAudio = listOf(
        "$AUDIO_BASE/01_-_Intro_-_The_Way_Of_Waking_Up_feat_Alan_Watts.mp3",
        "$AUDIO_BASE/02_-_Geisha.mp3",
        "$AUDIO_BASE/03_-_Voyage_I_-_Waterfall.mp3",
        "$AUDIO_BASE/04_-_Voyage_II_-_Satori.mp3",
        "$AUDIO_BASE/05_-_Voyage_III_-_Irenka.mp3",
    )

    /**
     * Wraps the index around the list with the remainder, so any non-negative index is valid. For
     * example, audio(7) gives 7 % 5 = 2, which is the third entry, and audio(5) wraps back to the
     * first. A negative index leaves a negative remainder, and the list lookup then throws.
     */
    private fun audio(index: Int) = sampleAudio[index % sampleAudio.size]

    /**
     * Eighteen tracks with distinct ids. sortOrder runs from 1 to 18 in the same order as the
     * list. The index passed to audio() follows each track's position modulo 5 (0,1,2,3,4,0,…), so
     * the five sample files repeat every five tracks. Two tracks are marked featured and four set
     * containsMusic to false; every other field not given here comes from Track's defaults.
     * durationSeconds is declared metadata and is not measured from the audio, for example 2700
     * seconds is the stated 45 minutes.
     */
    val tracks: List<Track> = listOf(
        Track(
            id = "grounding-hum-3",
            title = "3-Minute Grounding Hum",
            subtitle = "A simple voice practice for settling the body",
            description = "Sit or stand comfortably, soften your jaw, and hum along with the guiding tone. " +
                "Feel the vibration in your chest and face. A short reset you can do anywhere.",
            durationSeconds = 180,
            audioUrl = audio(0),
            category = Category.GROUNDING,
            tags = listOf("grounding", "quick reset", "beginner-friendly"),
            instruments = listOf("voice", "shruti drone"),
            featured = true,
            sortOrder = 1,
        ),
        Track(
            id = "crystal-reset-5",
            title = "5-Minute Crystal Bowl Reset",
            subtitle = "One bowl, one breath, one pause in your day",
            description = "A single crystal bowl rings through slow, spacious passes. Let each tone land and " +
                "dissolve before the next arrives.",
            durationSeconds = 300,
            audioUrl = audio(1),
            category = Category.BOWLS,
            tags = listOf("calming", "quick reset", "focus"),
            instruments = listOf("crystal bowls"),
            sortOrder = 2,
        ),
        Track(
            id = "downshift-7",
            title = "7-Minute Nervous System Downshift",
            subtitle = "From doing to being",
            description = "Low drone and slow bowl strikes guide your breath longer and lower. " +
                "Best with headphones, seated or lying down.",
            durationSeconds = 420,
            audioUrl = audio(2),
            category = Category.ANXIETY,
            tags = listOf("anxiety support", "calming", "body awareness"),
            instruments = listOf("himalayan bowls", "drone"),
            sortOrder = 3,
        ),
        Track(
            id = "breath-bowl-10",
            title = "10-Minute Breath + Bowl Practice",
            subtitle = "Paced breathing carried by bowls",
            description = "Bowl phrases mark a gentle inhale-exhale rhythm. Follow the sound and let it " +
                "slow your breath without effort.",
            durationSeconds = 600,
            audioUrl = audio(3),
            category = Category.BREATH,
            tags = listOf("breath", "calming", "beginner-friendly"),
            instruments = listOf("himalayan bowls", "voice"),
            sortOrder = 4,
        ),
        Track(
            id = "deep-sleep-journey",
            title = "Deep Sleep Bowl Journey",
            subtitle = "A slow descent into rest",
            description = "Forty-five minutes of gradually softening bowls and drone, mixed to fade as you " +
                "drift. Use the sleep timer and let it carry you down.",
            durationSeconds = 2700,
            audioUrl = audio(4),
            category = Category.SLEEP,
            tags = listOf("deep rest", "sleep", "evening"),
            instruments = listOf("himalayan bowls", "drone"),
            containsMusic = false,
            sortOrder = 5,
        ),
        Track(
            id = "ocean-drone-sleep",
            title = "Ocean Drone for Sleep",
            subtitle = "Tide-slow waves of sound",
            description = "A warm drone bed layered with distant ocean texture. Loopable for all-night play.",
            durationSeconds = 1800,
            audioUrl = audio(0),
            category = Category.SLEEP,
            tags = listOf("sleep", "deep rest", "drone"),
            instruments = listOf("drone", "nature sounds"),
            sortOrder = 6,
        ),
        Track(
            id = "soft-gong-fadeout",
            title = "Soft Gong Fadeout",
            subtitle = "Evening waves that slowly recede",
            description = "Gentle gong swells spaced further and further apart, ending in silence.",
            durationSeconds = 1200,
            audioUrl = audio(1),
            category = Category.GONG,
            tags = listOf("sleep", "evening", "deep rest"),
            instruments = listOf("gong"),
            containsMusic = false,
            sortOrder = 7,
        ),
        Track(
            id = "rooted-breath-drone",
            title = "Rooted Breath with Low Drone",
            subtitle = "Feel the floor hold you",
            description = "A low shruti drone anchors slow guided breath. Good for moments when the mind " +
                "is racing and the body feels far away.",
            durationSeconds = 720,
            audioUrl = audio(2),
            category = Category.ANXIETY,
            tags = listOf("anxiety support", "grounding", "root"),
            instruments = listOf("shruti drone", "voice"),
            sortOrder = 8,
        ),
        Track(
            id = "safe-body-practice",
            title = "Safe Body Sound Practice",
            subtitle = "Gentle sound for a settled nervous system",
            description = "Soft spoken guidance and warm bowls invite attention back into the body at your " +
                "own pace. Nothing to achieve.",
            durationSeconds = 900,
            audioUrl = audio(3),
            category = Category.ANXIETY,
            tags = listOf("anxiety support", "body awareness", "beginner-friendly"),
            instruments = listOf("voice", "himalayan bowls"),
            sortOrder = 9,
        ),
        Track(
            id = "heart-resonance-journey",
            title = "Heart Resonance Bowl Journey",
            subtitle = "For emotional release and self-compassion",
            description = "Crystal bowls, voice, and shruti drone move through the chest space. Best for " +
                "emotional release, self-compassion, and evening practice.",
            durationSeconds = 1080,
            audioUrl = audio(4),
            category = Category.HEART,
            tags = listOf("heart", "emotional release", "evening"),
            instruments = listOf("crystal bowls", "voice", "shruti drone"),
            featured = true,
            sortOrder = 10,
        ),
        Track(
            id = "grief-softening",
            title = "Grief Softening Journey",
            subtitle = "Space for what is moving through",
            description = "Slow, tender bowl phrases with long silences. Made for grief — no guidance, " +
                "just sound that stays with you.",
            durationSeconds = 1500,
            audioUrl = audio(0),
            category = Category.HEART,
            tags = listOf("grief", "heart", "emotional release"),
            instruments = listOf("crystal bowls"),
            containsMusic = false,
            sortOrder = 11,
        ),
        Track(
            id = "self-compassion-drone",
            title = "Self-Compassion Drone",
            subtitle = "A warm bed of continuous sound",
            description = "A rose-warm drone to rest inside. Loop it during journaling, gentle movement, " +
                "or quiet time.",
            durationSeconds = 1320,
            audioUrl = audio(1),
            category = Category.HEART,
            tags = listOf("heart", "calming", "drone"),
            instruments = listOf("drone", "voice"),
            sortOrder = 12,
        ),
        Track(
            id = "intro-to-humming",
            title = "Intro to Humming",
            subtitle = "Why humming regulates the nervous system",
            description = "A short guided introduction to humming as a daily practice: posture, breath, " +
                "and finding a comfortable pitch.",
            durationSeconds = 480,
            audioUrl = audio(2),
            category = Category.VOICE,
            tags = listOf("humming", "beginner-friendly", "voice"),
            instruments = listOf("voice"),
            sortOrder = 13,
        ),
        Track(
            id = "home-tone",
            title = "Finding Your Home Tone",
            subtitle = "The pitch your body wants to make",
            description = "Explore your natural resonance with guided vocal glides and rests. A foundation " +
                "for all toning practice.",
            durationSeconds = 720,
            audioUrl = audio(3),
            category = Category.VOICE,
            tags = listOf("voice", "toning", "body awareness"),
            instruments = listOf("voice", "shruti drone"),
            sortOrder = 14,
        ),
        Track(
            id = "overtone-listening",
            title = "Overtone Listening Practice",
            subtitle = "Hearing the sounds inside the sound",
            description = "Train your ear to notice overtones in a sustained vocal drone. " +
                "Headphones strongly recommended.",
            durationSeconds = 600,
            audioUrl = audio(4),
            category = Category.VOICE,
            tags = listOf("overtone", "focus", "listening"),
            instruments = listOf("voice"),
            containsMusic = false,
            sortOrder = 15,
        ),
        Track(
            id = "vowel-toning",
            title = "Vowel Toning: Ah, Oh, Oo, Ee",
            subtitle = "Move resonance through the body",
            description = "Each vowel lights up a different region — chest, throat, face, crown. " +
                "A guided sequence with drone support.",
            durationSeconds = 840,
            audioUrl = audio(0),
            category = Category.VOICE,
            tags = listOf("toning", "voice", "energizing"),
            instruments = listOf("voice", "shruti drone"),
            sortOrder = 16,
        ),
        Track(
            id = "what-is-sound-healing",
            title = "What Is Sound Healing?",
            subtitle = "A short talk",
            description = "A plain-language introduction: what happens in a sound bath, what the research " +
                "suggests, and how to listen with the body.",
            durationSeconds = 360,
            audioUrl = audio(1),
            category = Category.EDUCATION,
            tags = listOf("beginner-friendly", "learning"),
            instruments = listOf("voice"),
            sortOrder = 17,
        ),
        Track(
            id = "integrate-after-bath",
            title = "How to Integrate After a Sound Bath",
            subtitle = "Aftercare for deep listening",
            description = "What to expect in the hours and days after a session, and simple ways to let " +
                "the experience settle: water, rest, journaling, gentle sound.",
            durationSeconds = 420,
            audioUrl = audio(2),
            category = Category.INTEGRATION,
            tags = listOf("integration", "learning"),
            instruments = listOf("voice"),
            sortOrder = 18,
        ),
    )

    /**
     * Returns epoch milliseconds for the given hour, counted in UTC, on the day that lies `days`
     * whole days after now. Worked case with daysFromNow(4, 19): now plus 4 × 86,400,000 ms is cut
     * back to that day's 00:00 UTC, then 19 × 3,600,000 ms is added, giving 19:00 UTC. In other
     * time zones the result shows as a different local hour. An atHour of 24 or more spills into
     * the next day.
     */
    private fun daysFromNow(days: Long, atHour: Int): Long {
        // TimeUnit.DAYS.toMillis treats a day as exactly 86,400,000 ms, so an offset of 4 adds
        // 345,600,000 ms. Because epoch time starts at a UTC midnight, the remainder in the next
        // step is the time elapsed since the most recent UTC midnight.
        val target = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)
        // Truncates to the start of the (UTC) day, then adds the hour
        return target - target % TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(atHour.toLong())
    }

    /**
     * The four events are not listed in start order. Their offsets are 4, 11, 18 and 2 days, so
     * the last entry starts first. Each end time is its start plus the stated minutes × 60,000 ms;
     * for example 75 × 60_000L = 4,500,000 ms. The L suffix makes the product a Long, matching the
     * epoch millisecond fields. Only the first event sets signupRequired, and the others use
     * SvaraEvent's default.
     */
    val events: List<SvaraEvent> = listOf(
        SvaraEvent(
            id = "sound-bath-friday",
            title = "Evening Sound Bath",
            description = "A 75-minute immersive sound journey with Himalayan bowls, crystal bowls, gong, " +
                "and voice. Bring a mat, blanket, and anything that helps you rest. " +
                "Doors close at start time so the space stays quiet.",
            startEpochMillis = daysFromNow(4, 19),
            endEpochMillis = daysFromNow(4, 19) + 75 * 60_000L,
            locationName = "The Still Point Studio",
            locationAddress = "Lakeside, ST",
            bookingUrl = "https://calendar.example/events/",
            priceText = "$35",
            signupRequired = true,
        ),
        SvaraEvent(
            id = "overtone-circle",
            title = "Overtone Singing Circle",
            description = "A friendly circle for exploring harmonic singing together — no experience needed. " +
                "We warm up with humming and toning, then layer group drones and overtones.",
            startEpochMillis = daysFromNow(11, 18),
            endEpochMillis = daysFromNow(11, 18) + 90 * 60_000L,
            locationName = "Community Wellness Room",
            locationAddress = "Lakeside, ST",
            bookingUrl = "https://calendar.example/events/",
            priceText = "$20 suggested",
        ),
        SvaraEvent(
            id = "yoga-sound-collab",
            title = "Restorative Yoga + Live Sound",
            description = "Slow restorative postures held inside a live soundscape. A collaboration with " +
                "local yoga teachers — all levels welcome.",
            startEpochMillis = daysFromNow(18, 10),
            endEpochMillis = daysFromNow(18, 10) + 90 * 60_000L,
            locationName = "Riverside Yoga",
            locationAddress = "Hillcrest, ST",
            bookingUrl = "https://calendar.example/events/",
            priceText = "$40",
        ),
        SvaraEvent(
            id = "private-sessions",
            title = "Private Sound Healing Sessions",
            description = "One-on-one sessions tailored to what you're carrying — grounding, grief, sleep, " +
                "or simply deep rest. In-person or at your location.",
            startEpochMillis = daysFromNow(2, 12),
            endEpochMillis = daysFromNow(2, 12) + 60 * 60_000L,
            locationName = "By appointment",
            locationAddress = "Greater Lakeside, ST",
            bookingUrl = "https://calendar.example/events/",
            priceText = "From $90",
        ),
    )
}

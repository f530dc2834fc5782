/*
 * Holds a fixed emoji catalogue grouped into categories, with each entry tagged by Korean and
 * English keywords, plus one flat list of every entry and a search over that list. The category
 * list is built first. The flat list is derived from it once, when the file's top-level properties
 * are initialized. Search then scans the flat list in category order and, within each category, in
 * item order, so results keep that order. Both lists are read-only vals and are never reassigned
 * after initialization.
 */
package com.torbetia.dday.ui.component

/**
 * Each category is built from positional arguments: a Korean name, an English name, an icon emoji
 * and its item list. The icon can also appear as an item, as 💜 does under Love and 🏠 under Daily.
 * Many keywords are shared on purpose. For example, eight heart emojis carry "heart", and "cake"
 * appears under both Celebration and Food, so one query can return entries from several
 * categories.
 */
val EMOJI_CATEGORIES = listOf(
    EmojiCategory(
        "기념·축하",
        "Celebration",
        "🎉",
        listOf(
            e("🎂", "생일", "케이크", "birthday", "cake"),
            e("🎉", "축하", "파티", "party", "congrats"),
            e("🎊", "축하", "폭죽", "confetti"),
            e("🎁", "선물", "gift", "present"),
            e("🎀", "리본", "ribbon"),
            e("💍", "결혼", "반지", "wedding", "ring"),
            e("💒", "결혼식", "wedding"),
            e("👰", "신부", "bride"),
            e("🤵", "신랑", "groom"),
            e("👶", "아기", "출산", "baby"),
            e("🍼", "육아", "아기", "baby"),
            e("🎓", "졸업", "입학", "graduation"),
            e("🏆", "우승", "트로피", "trophy", "win"),
            e("🥇", "1등", "메달", "medal", "gold"),
            e("🥂", "건배", "축배", "cheers", "toast"),
            e("🍾", "샴페인", "champagne"),
            e("💐", "꽃다발", "bouquet", "flowers"),
            e("🎈", "풍선", "balloon"),
            e("🕯️", "촛불", "candle"),
            e("🎆", "불꽃놀이", "fireworks"),
            e("🎄", "크리스마스", "christmas"),
            e("🎃", "핼러윈", "halloween"),
            e("🧧", "세뱃돈", "새해", "newyear"),
            e("🎏", "어린이날", "children"),
        ),
    ),
    EmojiCategory(
        "사랑·감정",
        "Love",
        "💜",
        listOf(
            e("❤️", "사랑", "하트", "love", "heart"),
            e("🧡", "하트", "heart"),
            e("💛", "하트", "heart"),
            e("💚", "하트", "heart"),
            e("💙", "하트", "heart"),
            e("💜", "하트", "heart"),
            e("🖤", "하트", "heart"),
            e("🤍", "하트", "heart"),
            e("💕", "연애", "커플", "love", "couple"),
            e("💞", "사랑", "love"),
            e("💓", "두근", "heartbeat"),
            e("💝", "선물", "사랑", "gift"),
            e("😍", "좋아", "사랑", "love"),
            e("🥰", "행복", "사랑", "happy"),
            e("😊", "기쁨", "smile"),
            e("🥳", "축하", "party"),
            e("😭", "눈물", "감동", "cry"),
            e("🙏", "기도", "감사", "pray", "thanks"),
            e("✨", "반짝", "sparkle"),
            e("⭐", "별", "star"),
            e("🌟", "별", "star"),
            e("💫", "별", "star"),
            e("🔥", "불꽃", "열정", "fire"),
            e("💎", "보석", "diamond"),
        ),
    ),
    EmojiCategory(
        "일상·생활",
        "Daily",
        "🏠",
        listOf(
            e("🏠", "집", "이사", "home", "house"),
            e("🔑", "열쇠", "이사", "key"),
            e("🛏️", "잠", "휴식", "sleep", "bed"),
            e("🛒", "장보기", "쇼핑", "shopping"),
            e("💰", "돈", "저축", "money", "save"),
            e("💳", "카드", "결제", "card", "pay"),
            e("🏦", "은행", "bank"),
            e("📅", "달력", "일정", "calendar"),
            e("⏰", "알람", "시간", "alarm", "time"),
            e("📝", "메모", "기록", "note", "memo"),
            e("🧾", "영수증", "고지서", "bill"),
            e("🏥", "병원", "hospital"),
            e("💊", "약", "복용", "medicine", "pill"),
            e("💉", "주사", "예방접종", "shot", "vaccine"),
            e("🦷", "치과", "dentist"),
            e("🧹", "청소", "clean"),
            e("🧺", "빨래", "laundry"),
            e("🐶", "강아지", "반려견", "dog"),
            e("🐱", "고양이", "반려묘", "cat"),
            e("🚗", "자동차", "car"),
            e("⛽", "주유", "gas"),
            e("📦", "택배", "배송", "delivery", "package"),
            e("♻️", "재활용", "recycle"),
            e("🗓️", "일정", "schedule"),
        ),
    ),
    EmojiCategory(
        "일·공부",
        "Work",
        "💼",
        listOf(
            e("💼", "일", "출근", "work", "job"),
            e("🏢", "회사", "office", "company"),
            e("💻", "노트북", "개발", "laptop", "dev"),
            e("🖥️", "컴퓨터", "computer"),
            e("📊", "보고서", "실적", "report", "chart"),
            e("📈", "성장", "상승", "growth"),
            e("📉", "하락", "down"),
            e("📚", "공부", "책", "study", "book"),
            e("📖", "독서", "read"),
            e("✏️", "필기", "pencil"),
            e("🖊️", "펜", "pen"),
            e("📋", "체크리스트", "todo"),
            e("✅", "완료", "done", "check"),
            e("🎯", "목표", "goal", "target"),
            e("🗂️", "정리", "파일", "file"),
            e("📌", "고정", "중요", "pin"),
            e("⌛", "마감", "deadline"),
            e("🧑‍💻", "개발", "코딩", "coding"),
            e("🔬", "연구", "research"),
            e("⚖️", "법", "계약", "law", "contract"),
            e("🏫", "학교", "school"),
            e("🎒", "입학", "개학", "backpack"),
            e("📜", "자격증", "certificate"),
            e("🏅", "시험", "합격", "exam", "pass"),
        ),
    ),
    EmojiCategory(
        "활동·취미",
        "Activity",
        "🏃",
        listOf(
            e("🏃", "달리기", "운동", "run"),
            e("💪", "헬스", "근력", "gym", "workout"),
            e("🧘", "요가", "명상", "yoga"),
            e("🚴", "자전거", "bike"),
            e("🏊", "수영", "swim"),
            e("⚽", "축구", "soccer"),
            e("⚾", "야구", "baseball"),
            e("🏀", "농구", "basketball"),
            e("🎾", "테니스", "tennis"),
            e("🏸", "배드민턴", "badminton"),
            e("⛳", "골프", "golf"),
            e("🧗", "클라이밍", "climbing"),
            e("🎣", "낚시", "fishing"),
            e("🎮", "게임", "game"),
            e("🎬", "영화", "movie"),
            e("🎵", "음악", "music"),
            e("🎤", "노래", "콘서트", "sing", "concert"),
            e("🎸", "기타", "밴드", "guitar"),
            e("🎹", "피아노", "piano"),
            e("🎨", "그림", "미술", "art", "draw"),
            e("📸", "사진", "photo"),
            e("🧶", "뜨개질", "knit"),
            e("♟️", "체스", "보드게임", "chess"),
            e("🎳", "볼링", "bowling"),
        ),
    ),
    EmojiCategory(
        "여행·이동",
        "Travel",
        "✈️",
        listOf(
            e("✈️", "비행기", "여행", "flight", "travel"),
            e("🧳", "여행", "짐", "luggage", "trip"),
            e("🗺️", "지도", "map"),
            e("🏖️", "해변", "휴가", "beach", "vacation"),
            e("🏝️", "섬", "island"),
            e("⛰️", "산", "등산", "mountain", "hike"),
            e("🏕️", "캠핑", "camping"),
            e("🚄", "기차", "KTX", "train"),
            e("🚌", "버스", "bus"),
            e("🚢", "배", "크루즈", "ship", "cruise"),
            e("🚀", "출발", "런칭", "launch", "rocket"),
            e("🗼", "여행지", "tower"),
            e("🗽", "해외", "뉴욕", "newyork"),
            e("🏯", "일본", "japan"),
            e("🏰", "유럽", "castle"),
            e("🕌", "여행", "mosque"),
            e("🌉", "야경", "bridge"),
            e("🛫", "출국", "departure"),
            e("🛬", "귀국", "arrival"),
            e("🎡", "놀이공원", "amusement"),
            e("🎢", "롤러코스터", "coaster"),
            e("⛺", "텐트", "tent"),
            e("🛵", "스쿠터", "scooter"),
            e("🚕", "택시", "taxi"),
        ),
    ),
    EmojiCategory(
        "자연·계절",
        "Nature",
        "🌿",
        listOf(
            e("🌸", "벚꽃", "봄", "spring", "blossom"),
            e("🌺", "꽃", "flower"),
            e("🌻", "해바라기", "sunflower"),
            e("🌷", "튤립", "tulip"),
            e("🌹", "장미", "rose"),
            e("🍀", "행운", "네잎", "luck", "clover"),
            e("🌿", "식물", "plant"),
            e("🌳", "나무", "tree"),
            e("🍁", "가을", "단풍", "autumn", "fall"),
            e("🍂", "낙엽", "autumn"),
            e("❄️", "겨울", "눈", "winter", "snow"),
            e("⛄", "눈사람", "snowman"),
            e("☀️", "맑음", "여름", "sun", "summer"),
            e("🌊", "바다", "파도", "sea", "wave"),
            e("🌈", "무지개", "rainbow"),
            e("🌙", "달", "밤", "moon", "night"),
            e("🌞", "해", "sun"),
            e("⛅", "구름", "cloud"),
            e("🌧️", "비", "장마", "rain"),
            e("🦋", "나비", "butterfly"),
            e("🐾", "발자국", "반려동물", "paw", "pet"),
            e("🐣", "부화", "시작", "chick"),
            e("🌵", "선인장", "cactus"),
            e("🪴", "화분", "plant"),
        ),
    ),
    EmojiCategory(
        "음식",
        "Food",
        "🍽",
        listOf(
            e("🍰", "케이크", "디저트", "cake", "dessert"),
            e("🧁", "컵케이크", "cupcake"),
            e("🍮", "푸딩", "pudding"),
            e("🍦", "아이스크림", "icecream"),
            e("🍩", "도넛", "donut"),
            e("🍪", "쿠키", "cookie"),
            e("🍫", "초콜릿", "chocolate"),
            e("☕", "커피", "coffee"),
            e("🍵", "차", "tea"),
            e("🧋", "버블티", "boba"),
            e("🍷", "와인", "wine"),
            e("🍺", "맥주", "회식", "beer"),
            e("🍶", "술", "sake"),
            e("🍕", "피자", "pizza"),
            e("🍔", "햄버거", "burger"),
            e("🍜", "라면", "국수", "ramen", "noodle"),
            e("🍣", "초밥", "sushi"),
            e("🍚", "밥", "rice"),
            e("🍲", "찌개", "stew"),
            e("🥘", "요리", "cook"),
            e("🍗", "치킨", "chicken"),
            e("🥩", "고기", "meat"),
            e("🥗", "샐러드", "다이어트", "salad", "diet"),
            e("🍎", "과일", "fruit", "apple"),
        ),
    ),
)

/**
 * This must stay below EMOJI_CATEGORIES. Kotlin initializes a file's top-level properties in
 * textual order, so moving this line above the catalogue would read it before it is assigned.
 * flatMap keeps the category order followed by the item order, and it keeps any repeated entries
 * instead of dropping them. This fixed order is the order searchEmojis returns.
 */
val ALL_EMOJI_ITEMS = EMOJI_CATEGORIES.flatMap { it.items }

/**
 * The first argument is the emoji itself. Every later argument becomes a keyword, Korean and
 * English mixed, in the order written. toList() turns the vararg array into a List, which is the
 * type EmojiItem is given.
 */
private fun e(emoji: String, vararg keywords: String) =
    EmojiItem(emoji = emoji, keywords = keywords.toList())

/**
 * This is a linear scan of the whole catalogue on every call, and it returns matches in catalogue
 * order. Example: " Cake " becomes "cake". It then matches 🎂 in Celebration by "cake", and 🍰 and 🧁
 * in Food by "cake" and "cupcake", in that order. A single Korean syllable such as "일" also
 * matches longer keywords that contain it, such as "일정", "생일" and "일본". A short query can
 * therefore return entries from many categories.
 */
fun searchEmojis(query: String): List<EmojiItem> {
    // lowercase() without an argument is locale-invariant, so the result does not depend on the
    // device language. Korean has no letter case and is left as is. Mixed-case keywords such as
    // "KTX" are lowered again on each comparison, so "ktx" or "Ktx" both find the train entry.
    val q = query.trim().lowercase()
    // A blank or whitespace-only query returns an empty list here. Without this check, every
    // keyword would "contain" the empty string and the whole catalogue would come back.
    if (q.isEmpty()) return emptyList()
    // Exact emoji match on the raw query, otherwise a case-insensitive keyword substring match
    return ALL_EMOJI_ITEMS.filter { item ->
        item.emoji == query ||
            item.keywords.any { keyword ->
                keyword.lowercase().contains(q)
            }
    }
}

/*
 * Builds the drawn icon catalogue and converts between icons and the `ic:<id>` tokens that stand
 * for them. The category list feeds a flat list, which feeds a private lookup by id. `iconToken`
 * builds a token from an id, `drawnIcon` turns a token back into an icon, and `searchIcons`
 * filters the flat list by label and keywords.
 */
package com.torbetia.dday.ui.icon

import com.torbetia.dday.R

/** Token prefix marking a drawn icon id. */
const val ICON_PREFIX = "ic:"

/**
 * Categories and the items inside them appear in the order written here. That order carries
 * through `ALL_ICONS` into the order of search results. Every id below is distinct, so each token
 * resolves to exactly one icon.
 */
val ICON_CATEGORIES: List<DDayIconCategory> = listOf(
    DDayIconCategory(
        koLabel = "기념",
        enLabel = "Celebration",
        items = listOf(
            DDayIcon("cake", R.drawable.ic_dday_cake, "생일", listOf("생일", "생신", "케이크", "birthday", "cake")),
            DDayIcon("gift", R.drawable.ic_dday_gift, "선물", listOf("선물", "기념품", "gift", "present")),
            DDayIcon("flower", R.drawable.ic_dday_flower, "꽃", listOf("꽃", "꽃다발", "축하", "flower", "bouquet")),
            DDayIcon("sparkle", R.drawable.ic_dday_sparkle, "축하", listOf("축하", "폭죽", "파티", "party", "congrats")),
            DDayIcon("trophy", R.drawable.ic_dday_trophy, "우승", listOf("우승", "대회", "시상", "trophy", "win")),
            DDayIcon("candle", R.drawable.ic_dday_candle, "촛불", listOf("촛불", "추모", "기일", "제사", "candle", "memorial")),
        ),
    ),
    DDayIconCategory(
        koLabel = "사랑·가족",
        enLabel = "Love & Family",
        items = listOf(
            DDayIcon("heart", R.drawable.ic_dday_heart, "사랑", listOf("사랑", "연애", "기념일", "100일", "love", "heart")),
            DDayIcon("hearts", R.drawable.ic_dday_hearts, "커플", listOf("커플", "연애", "데이트", "couple", "dating")),
            DDayIcon("ring", R.drawable.ic_dday_ring, "결혼", listOf("결혼", "프러포즈", "약혼", "wedding", "ring")),
            DDayIcon("bottle", R.drawable.ic_dday_bottle, "육아", listOf("아기", "출산", "백일", "돌", "육아", "baby")),
            DDayIcon("paw", R.drawable.ic_dday_paw, "반려동물", listOf("반려동물", "강아지", "고양이", "입양", "pet", "dog", "cat")),
        ),
    ),
    DDayIconCategory(
        koLabel = "공부·일",
        enLabel = "Study & Work",
        items = listOf(
            DDayIcon("book", R.drawable.ic_dday_book, "공부", listOf("수능", "시험", "공부", "독서", "exam", "study")),
            DDayIcon("pencil", R.drawable.ic_dday_pencil, "시험", listOf("시험", "모의고사", "필기", "접수", "test", "apply")),
            DDayIcon("graduation", R.drawable.ic_dday_graduation, "졸업", listOf("졸업", "학위", "입학", "graduation")),
            DDayIcon("backpack", R.drawable.ic_dday_backpack, "입학", listOf("입학", "개학", "등교", "가방", "school", "backpack")),
            DDayIcon("briefcase", R.drawable.ic_dday_briefcase, "취업", listOf("취업", "입사", "출근", "면접", "회사", "job", "work")),
            DDayIcon("laptop", R.drawable.ic_dday_laptop, "프로젝트", listOf("프로젝트", "개발", "런칭", "마감", "dev", "launch")),
            DDayIcon("medal", R.drawable.ic_dday_medal, "전역", listOf("전역", "입대", "군대", "합격", "military", "medal")),
        ),
    ),
    DDayIconCategory(
        koLabel = "건강",
        enLabel = "Health",
        items = listOf(
            DDayIcon("dumbbell", R.drawable.ic_dday_dumbbell, "운동", listOf("운동", "헬스", "근력", "pt", "gym", "workout")),
            DDayIcon("pulse", R.drawable.ic_dday_pulse, "건강", listOf("건강검진", "검진", "심박", "checkup", "health")),
            DDayIcon("hospital", R.drawable.ic_dday_hospital, "병원", listOf("병원", "수술", "입원", "진료", "hospital", "surgery")),
            DDayIcon("pill", R.drawable.ic_dday_pill, "약", listOf("약", "복용", "처방", "예방접종", "medicine", "pill")),
            DDayIcon("tooth", R.drawable.ic_dday_tooth, "치과", listOf("치과", "교정", "스케일링", "dentist", "braces")),
        ),
    ),
    DDayIconCategory(
        koLabel = "여행",
        enLabel = "Travel",
        items = listOf(
            DDayIcon("plane", R.drawable.ic_dday_plane, "비행기", listOf("비행기", "해외여행", "항공", "출국", "flight", "travel")),
            DDayIcon("suitcase", R.drawable.ic_dday_suitcase, "여행", listOf("여행", "캐리어", "출발", "짐", "trip", "luggage")),
            DDayIcon("beach", R.drawable.ic_dday_beach, "휴가", listOf("휴가", "바다", "해변", "리조트", "vacation", "beach")),
            DDayIcon("mountain", R.drawable.ic_dday_mountain, "등산", listOf("등산", "산행", "캠핑", "mountain", "hike")),
            DDayIcon("tent", R.drawable.ic_dday_tent, "캠핑", listOf("캠핑", "차박", "글램핑", "camping", "tent")),
            DDayIcon("train", R.drawable.ic_dday_train, "기차", listOf("기차", "KTX", "귀성", "출장", "train")),
        ),
    ),
    DDayIconCategory(
        koLabel = "살림·돈",
        enLabel = "Home & Money",
        items = listOf(
            DDayIcon("home", R.drawable.ic_dday_home, "이사", listOf("이사", "집들이", "입주", "집", "moving", "home")),
            DDayIcon("key", R.drawable.ic_dday_key, "계약", listOf("계약", "열쇠", "잔금", "입주", "key", "contract")),
            DDayIcon("box", R.drawable.ic_dday_box, "택배", listOf("택배", "상자", "배송", "정리", "package", "delivery")),
            DDayIcon("wallet", R.drawable.ic_dday_wallet, "돈", listOf("월급", "저축", "적금", "지갑", "salary", "saving")),
            DDayIcon("car", R.drawable.ic_dday_car, "자동차", listOf("자동차", "정기검사", "보험", "드라이브", "car", "inspection")),
            DDayIcon("receipt", R.drawable.ic_dday_receipt, "고지서", listOf("고지서", "납부", "공과금", "세금", "bill", "tax")),
        ),
    ),
    DDayIconCategory(
        koLabel = "그 외",
        enLabel = "More",
        items = listOf(
            DDayIcon("star", R.drawable.ic_dday_star, "특별한 날", listOf("특별한날", "기념", "별", "star", "special")),
            DDayIcon("clock", R.drawable.ic_dday_clock, "마감", listOf("마감", "데드라인", "시간", "deadline", "due")),
            DDayIcon("calendar", R.drawable.ic_dday_calendar, "일정", listOf("일정", "날짜", "약속", "schedule", "date")),
            DDayIcon("bell", R.drawable.ic_dday_bell, "알림", listOf("알림", "리마인드", "종", "remind", "notify")),
            DDayIcon("camera", R.drawable.ic_dday_camera, "사진", listOf("사진", "촬영", "스냅", "photo", "shoot")),
            DDayIcon("mic", R.drawable.ic_dday_mic, "공연", listOf("콘서트", "공연", "노래", "발매", "concert", "show")),
            DDayIcon("check", R.drawable.ic_dday_check, "목표", listOf("목표", "완료", "달성", "다짐", "goal", "done")),
        ),
    ),
)

/** Flat list of every icon, used for search. */
val ALL_ICONS: List<DDayIcon> = ICON_CATEGORIES.flatMap { it.items }

/**
 * `associateBy` keeps the last icon on a repeated id. All ids in the catalogue are unique, so no
 * entry is lost.
 */
private val BY_ID: Map<String, DDayIcon> = ALL_ICONS.associateBy { it.id }

/**
 * Only checks the prefix, so an unknown id such as "ic:foo" still counts as a drawn token. Use
 * `drawnIcon` to confirm the id exists.
 */
fun isDrawnIcon(token: String): Boolean = token.startsWith(ICON_PREFIX)

/**
 * Inverse of `drawnIcon` for catalogue ids. For example, "cake" becomes "ic:cake", and
 * `drawnIcon("ic:cake")` returns the cake icon.
 */
fun iconToken(id: String): String = "$ICON_PREFIX$id"

/**
 * Returns null both for tokens without the prefix, such as "cake", and for prefixed ids missing
 * from the catalogue, such as "ic:foo".
 */
fun drawnIcon(token: String): DDayIcon? =
    if (isDrawnIcon(token)) BY_ID[token.removePrefix(ICON_PREFIX)] else null

/**
 * Matches by substring, not whole words, so one query can return several icons in catalogue order.
 * For example, "시험" matches both "book" and "pencil" through their keywords, and "100" matches
 * "heart" through "100일".
 */
fun searchIcons(query: String): List<DDayIcon> {
    // Trimming and lowercasing make " KTX " become "ktx". That still matches "train", because each
    // keyword is lowercased before comparison.
    val q = query.trim().lowercase()
    // A blank or whitespace-only query yields no results rather than every icon.
    if (q.isEmpty()) return emptyList()
    // Either field can match. "축하" hits "sparkle" by its label and "flower" by its keyword. Korean
    // text is unchanged by `lowercase`, so Korean labels compare as written.
    return ALL_ICONS.filter { icon ->
        icon.koLabel.contains(q) || icon.keywords.any { it.lowercase().contains(q) }
    }
}

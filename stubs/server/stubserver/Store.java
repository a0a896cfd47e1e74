/*
 * Stand-in for the app's API server, for local runs and tests (not the real server).
 * Store: the stand-in's own in-memory data, seeded small, and the operations the commands
 * perform on it. Replies are built under the JSON keys the app's response classes read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {

    /** An operation that cannot be done: the server answers succes:false with this message. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiException(String message) {
            super(message);
        }
    }

    /** Coins per minute for each chat mode bit: 1 chat, 2 voice, 4 video. */
    static final int PRICE_CHAT = 1;
    static final int PRICE_VOICE = 2;
    static final int PRICE_VIDEO = 4;

    /** payState values of chatAPI CMD_PAY. */
    static final int PAY_CHARGED = 1;
    static final int PAY_FREE_MINUTE = 2;
    static final int PAY_NO_MONEY = 3;

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    /** The profile's text keys, as CMD_GET_MAN answers them; the seven properties among them. */
    private static final String[] MAN_TEXT_KEYS = {"firstName", "lastName", "streetAddress", "phone",
            "eyeColor", "hairColor", "education", "religion", "drinker", "maritalStatus", "smoker",
            "nativeLanguage", "secondLanguage", "job", "childrenSex", "childrenAge", "character",
            "hobbies", "lookingFor", "lookingAge"};

    /** CMD_UPDATE_MAN key (UpdateProfileLoader.OtputUser) to CMD_GET_MAN key, for the text fields. */
    private static final String[][] UPDATE_TEXT_KEYS = {{"firstName", "firstName"},
            {"lastName", "lastName"}, {"streetAddres", "streetAddress"}, {"phone", "phone"},
            {"eyeColor", "eyeColor"}, {"hairColor", "hairColor"}, {"maritalStatus", "maritalStatus"},
            {"religion", "religion"}, {"drinker", "drinker"}, {"education", "education"},
            {"nativeLang", "nativeLanguage"}, {"secondLang", "secondLanguage"},
            {"character", "character"}, {"hobbies", "hobbies"}, {"job", "job"},
            {"childrenSex", "childrenSex"}, {"childrenYear", "childrenAge"},
            {"lookingFor", "lookingFor"}, {"lookingAge", "lookingAge"}};

    /** The UsersFindParams property filters; each matches the lady's value by name (= desc). */
    private static final String[] LADY_FILTERS = {"zodiac", "eyeColor", "hairColor", "englishSkill",
            "religion", "drinker"};

    static final class Country {
        final long id;
        final String name;
        final Map<Long, String> cities = new LinkedHashMap<>();

        Country(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Lady {
        long id;
        String firstName;
        String lastName;
        int age;
        LocalDate birthday;
        long countryId;
        long cityId;
        int heightCm;
        int weightKg;
        final Map<String, String> props = new LinkedHashMap<>();
        int children;
        boolean online;
        boolean hasVideo;
        boolean hasAudio;
        int likes;
        int rank;
        String lastVisit;
        String otherLanguages;
        String occupation;
        String interests;
        String character;
        final List<Long> photoIds = new ArrayList<>();
    }

    static final class Man {
        final long id;
        final String email;
        final String password;
        final Map<String, String> text = new LinkedHashMap<>();
        LocalDate birthday;
        long countryId;
        int heightCm;
        int weightKg;
        Integer childrenCount;
        boolean mailSubscriber;
        int balance;
        int camStatus;
        String camCorrId;
        final List<Long> photoIds = new ArrayList<>();
        final Set<Long> favoriteLadies = new LinkedHashSet<>();
        final Set<Long> favoritePhotos = new LinkedHashSet<>();
        final Set<Long> contacts = new LinkedHashSet<>();
        final Set<Long> freeMinuteUsed = new LinkedHashSet<>();

        Man(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            for (String key : MAN_TEXT_KEYS) {
                text.put(key, "");
            }
        }
    }

    static final class PaymentAmount {
        final long id;
        final String name;
        final int coins;
        final int total;
        final int percoins;
        final int discount;

        PaymentAmount(long id, String name, int coins, int total, int percoins, int discount) {
            this.id = id;
            this.name = name;
            this.coins = coins;
            this.total = total;
            this.percoins = percoins;
            this.discount = discount;
        }
    }

    static final class Payment {
        final long id;
        final long userId;
        final String type;
        final PaymentAmount amount;
        boolean paid;

        Payment(long id, long userId, String type, PaymentAmount amount) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.amount = amount;
        }
    }

    final String baseUrl;
    private final Map<Long, Country> countries = new LinkedHashMap<>();
    private final Map<String, List<String>> properties = new LinkedHashMap<>();
    private final Map<Long, Lady> ladies = new LinkedHashMap<>();
    private final Map<Long, Man> men = new LinkedHashMap<>();
    /** Photo id to owner id (a lady's or a man's). */
    private final Map<Long, Long> photoOwners = new LinkedHashMap<>();
    private final Map<Long, String> paymentTypes = new LinkedHashMap<>();
    private final Map<Long, PaymentAmount> paymentAmounts = new LinkedHashMap<>();
    private final Map<Long, Payment> payments = new LinkedHashMap<>();
    private long nextManId = 2;
    private long nextPaymentId = 1;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ---- seed data ----

    private void seed() {
        country(1, "Ukraine", 11, "Kyiv", 12, "Odesa", 13, "Kharkiv");
        country(2, "Russia", 21, "Moscow", 22, "Saint Petersburg");
        country(3, "Belarus", 31, "Minsk", 32, "Brest");
        country(4, "United States", 41, "New York", 42, "Chicago");

        properties.put("drinker", List.of("Never", "Socially", "Often"));
        properties.put("education", List.of("High school", "College", "University degree", "PhD"));
        properties.put("englishSkill", List.of("Basic", "Intermediate", "Fluent"));
        properties.put("eyeColor", List.of("Blue", "Green", "Brown", "Grey", "Hazel"));
        properties.put("hairColor", List.of("Blonde", "Brown", "Black", "Red"));
        properties.put("maritalStatus", List.of("Never married", "Divorced", "Widowed"));
        properties.put("religion", List.of("Christian", "Catholic", "Muslim", "Other"));
        properties.put("zodiac", List.of("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
                "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"));
        properties.put("smoker", List.of("No", "Sometimes", "Yes"));

        // id|first|last|age|days to birthday|country|city|cm|kg|eyes|hair|english|religion|drinker|
        // zodiac|marital|education|smoker|children|online|video|audio|likes|rank|languages|job|
        // interests
        String[] rows = {
            "101|Olga|Petrenko|27|12|1|11|168|55|Blue|Blonde|Intermediate|Christian|Socially|Leo|Never married|University degree|No|0|1|1|1|240|1|Ukrainian, Russian|Teacher|Books, yoga",
            "102|Natalia|Kovalenko|34|150|1|12|172|60|Green|Brown|Fluent|Christian|Never|Virgo|Divorced|University degree|No|1|0|0|0|310|4|Ukrainian, German|Doctor|Travel, theatre",
            "103|Irina|Sokolova|23|45|2|21|165|50|Brown|Black|Basic|Other|Socially|Aries|Never married|College|Sometimes|0|1|0|1|120|2|Russian|Student|Dancing, music",
            "104|Elena|Smirnova|41|200|2|22|175|68|Grey|Red|Intermediate|Christian|Socially|Pisces|Widowed|PhD|No|2|0|1|1|95|7|Russian, French|Scientist|Science, gardening",
            "105|Anastasia|Volkova|29|25|3|31|160|52|Hazel|Blonde|Fluent|Catholic|Never|Gemini|Never married|University degree|No|0|1|1|1|280|3|Belarusian, Polish|Designer|Art, cycling",
            "106|Tatiana|Melnyk|31|300|1|13|178|63|Blue|Brown|Basic|Christian|Often|Libra|Divorced|High school|Yes|1|0|0|0|60|8|Ukrainian|Shop assistant|Cooking, films",
            "107|Svetlana|Ivanova|38|90|2|21|169|58|Green|Blonde|Intermediate|Other|Socially|Taurus|Divorced|College|No|1|1|0|0|150|6|Russian, English|Accountant|Swimming, cooking",
            "108|Yulia|Novik|25|5|3|32|163|49|Brown|Black|Intermediate|Catholic|Never|Cancer|Never married|College|No|0|0|1|1|75|5|Belarusian, Russian|Nurse|Photography, hiking",
        };
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (String row : rows) {
            String[] f = row.split("\\|");
            Lady l = new Lady();
            l.id = Long.parseLong(f[0]);
            l.firstName = f[1];
            l.lastName = f[2];
            l.age = Integer.parseInt(f[3]);
            // Born so that she is `age` today and her next birthday is the given days away.
            l.birthday = LocalDate.now().minusYears(l.age + 1).plusDays(Integer.parseInt(f[4]));
            l.countryId = Long.parseLong(f[5]);
            l.cityId = Long.parseLong(f[6]);
            l.heightCm = Integer.parseInt(f[7]);
            l.weightKg = Integer.parseInt(f[8]);
            String[] propKeys = {"eyeColor", "hairColor", "englishSkill", "religion", "drinker",
                    "zodiac", "maritalStatus", "education", "smoker"};
            for (int i = 0; i < propKeys.length; i++) {
                l.props.put(propKeys[i], f[9 + i]);
            }
            l.children = Integer.parseInt(f[18]);
            l.online = f[19].equals("1");
            l.hasVideo = f[20].equals("1");
            l.hasAudio = f[21].equals("1");
            l.likes = Integer.parseInt(f[22]);
            l.rank = Integer.parseInt(f[23]);
            l.otherLanguages = f[24];
            l.occupation = f[25];
            l.interests = f[26];
            l.character = "Cheerful, caring and open-minded";
            l.lastVisit = (l.online ? now : now.minusDays(l.id % 7 + 1)).format(DATE_TIME);
            int photoCount = 2 + (int) (l.id % 2);
            for (int i = 1; i <= photoCount; i++) {
                l.photoIds.add(l.id * 10 + i);
                photoOwners.put(l.id * 10 + i, l.id);
            }
            ladies.put(l.id, l);
        }

        Man john = new Man(1, "john@example.com", "secret1");
        john.text.put("firstName", "John");
        john.text.put("lastName", "Smith");
        john.text.put("streetAddress", "12 Main Street");
        john.text.put("phone", "+1 555 0100");
        john.text.put("eyeColor", "Blue");
        john.text.put("hairColor", "Brown");
        john.text.put("education", "University degree");
        john.text.put("religion", "Christian");
        john.text.put("drinker", "Socially");
        john.text.put("maritalStatus", "Divorced");
        john.text.put("smoker", "No");
        john.text.put("nativeLanguage", "English");
        john.text.put("secondLanguage", "Spanish");
        john.text.put("job", "Engineer");
        john.text.put("childrenSex", "Boy");
        john.text.put("childrenAge", "10");
        john.text.put("character", "Calm and kind");
        john.text.put("hobbies", "Hiking, cooking");
        john.text.put("lookingFor", "A kind and caring woman");
        john.text.put("lookingAge", "28-40");
        john.birthday = LocalDate.of(1982, 3, 14);
        john.countryId = 4;
        john.heightCm = 182;
        john.weightKg = 80;
        john.childrenCount = 1;
        john.mailSubscriber = true;
        john.balance = 100;
        john.photoIds.add(9001L);
        photoOwners.put(9001L, john.id);
        john.favoriteLadies.add(102L);
        john.favoritePhotos.add(1011L);
        john.contacts.add(101L);
        john.contacts.add(103L);
        john.freeMinuteUsed.add(101L);
        men.put(john.id, john);

        paymentTypes.put(1L, "Credit card");
        paymentTypes.put(2L, "PayPal");
        paymentAmounts.put(1L, new PaymentAmount(1, "50 coins", 50, 10, 20, 0));
        paymentAmounts.put(2L, new PaymentAmount(2, "100 coins", 100, 18, 18, 10));
        paymentAmounts.put(3L, new PaymentAmount(3, "300 coins", 300, 45, 15, 25));
    }

    private void country(long id, String name, Object... cityIdsAndNames) {
        Country c = new Country(id, name);
        for (int i = 0; i < cityIdsAndNames.length; i += 2) {
            c.cities.put(((Integer) cityIdsAndNames[i]).longValue(), (String) cityIdsAndNames[i + 1]);
        }
        countries.put(id, c);
    }

    // ---- accounts and profile ----

    /** Returns the id of the man with this e-mail and password. */
    long login(String username, String password) {
        for (Man m : men.values()) {
            if (m.email.equalsIgnoreCase(username == null ? "" : username.trim())
                    && m.password.equals(password)) {
                return m.id;
            }
        }
        throw new ApiException("Wrong e-mail or password");
    }

    Man man(Long id) {
        Man m = id == null ? null : men.get(id);
        if (m == null) {
            throw new ApiException("Unknown user " + id);
        }
        return m;
    }

    /** CMD_REG: SignUpRequestBody's keys firstName, lastName, email, password, birthday, countryId. */
    void register(JsonObject body) {
        String email = str(body, "email");
        String password = str(body, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ApiException("E-mail and password are required");
        }
        for (Man m : men.values()) {
            if (m.email.equalsIgnoreCase(email.trim())) {
                throw new ApiException("The e-mail " + email.trim() + " is already registered");
            }
        }
        LocalDate birthday = parseDate(str(body, "birthday"));
        if (birthday == null) {
            throw new ApiException("Birthday must be given as dd.MM.yyyy");
        }
        Man m = new Man(nextManId++, email.trim(), password);
        m.text.put("firstName", orEmpty(str(body, "firstName")));
        m.text.put("lastName", orEmpty(str(body, "lastName")));
        m.birthday = birthday;
        Long countryId = lng(body, "countryId");
        m.countryId = countryId != null && countries.containsKey(countryId) ? countryId : 0;
        men.put(m.id, m);
    }

    /** CMD_GET_MAN, under ProfileManResponse.IncommingProfile's keys. */
    JsonObject profile(Man m) {
        JsonObject o = json("id", m.id, "email", m.email, "mailSubscriber", m.mailSubscriber,
                "birthday", m.birthday.format(DATE), "age", age(m.birthday),
                "heightCm", String.valueOf(m.heightCm),
                "heightFt", String.format(Locale.ROOT, "%.2f", m.heightCm * 0.032808),
                "weightKg", String.valueOf(m.weightKg),
                "weightPnd", String.valueOf(Math.round(m.weightKg * 2.20462)),
                "childrenCount", m.childrenCount, "countryId", m.countryId,
                "countryName", m.countryId == 0 ? "" : countries.get(m.countryId).name);
        for (Map.Entry<String, String> e : m.text.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        JsonArray photos = new JsonArray();
        for (long photoId : m.photoIds) {
            photos.add(photo(m, photoId));
        }
        o.add("photos", photos);
        if (!m.photoIds.isEmpty()) {
            o.addProperty("photoLnk", photoUrl(m.photoIds.get(0), false));
        }
        return o;
    }

    /**
     * CMD_UPDATE_MAN: the whole profile as UpdateProfileLoader.OtputUser sends it. An absent text
     * or property field clears it; a missing or unreadable birthday, height or weight keeps the old.
     */
    void updateProfile(Man m, JsonObject body) {
        for (String[] keys : UPDATE_TEXT_KEYS) {
            m.text.put(keys[1], orEmpty(str(body, keys[0])));
        }
        // The app sends only whether a smoker value is set, not which one.
        if (!Boolean.TRUE.equals(bool(body, "smoking"))) {
            m.text.put("smoker", "");
        } else if (m.text.get("smoker").isEmpty()) {
            m.text.put("smoker", "Yes");
        }
        LocalDate birthday = parseDate(str(body, "birthday"));
        if (birthday != null) {
            m.birthday = birthday;
        }
        // height and weight carry the PropertyHeight/PropertyWeight pos, i.e. cm and kg.
        Double height = dbl(body, "height");
        if (height != null) {
            m.heightCm = height.intValue();
        }
        Double weight = dbl(body, "weight");
        if (weight != null) {
            m.weightKg = weight.intValue();
        }
        Long countryId = lng(body, "countryId");
        m.countryId = countryId != null && countries.containsKey(countryId) ? countryId : 0;
        Long childrenCount = lng(body, "childrenCount");
        m.childrenCount = childrenCount == null ? null : childrenCount.intValue();
        m.mailSubscriber = Boolean.TRUE.equals(bool(body, "mailSubscriber"));
    }

    // ---- geo and properties ----

    JsonObject countries() {
        JsonArray list = new JsonArray();
        for (Country c : countries.values()) {
            list.add(json("id", c.id, "name", c.name));
        }
        return json("countries", list);
    }

    JsonObject cities(Long countryId) {
        JsonArray list = new JsonArray();
        Country c = countryId == null ? null : countries.get(countryId);
        if (c != null) {
            for (Map.Entry<Long, String> city : c.cities.entrySet()) {
                list.add(json("id", city.getKey(), "name", city.getValue()));
            }
        }
        return json("cities", list);
    }

    JsonObject properties() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : properties.entrySet()) {
            JsonArray list = new JsonArray();
            int pos = 1;
            for (String name : e.getValue()) {
                list.add(json("id", pos, "name", name, "desc", name, "pos", pos));
                pos++;
            }
            o.add(e.getKey(), list);
        }
        return o;
    }

    // ---- ladies ----

    /** ladyAPI CMD_GET_LADIES: filters, order and page from UsersFindParams. */
    JsonObject findLadies(Man m, JsonObject p) {
        List<Lady> found = ladies.values().stream().filter(l -> matches(l, p))
                .sorted(order(str(p, "orderType"))).collect(Collectors.toList());
        return page(m, found, p);
    }

    /** The newest, top-1000, top-like and top-online lists: orderings of the same ladies. */
    JsonObject ladyList(Man m, String cmd, JsonObject p) {
        Comparator<Lady> byRank = Comparator.comparingInt(l -> l.rank);
        List<Lady> all = new ArrayList<>(ladies.values());
        switch (cmd) {
            case "CMD_GET_NEWEST_LADIES":
                all.sort(Comparator.comparingLong((Lady l) -> l.id).reversed());
                break;
            case "CMD_GET_LADIES_TOP1000":
                all.sort(byRank);
                break;
            case "CMD_GET_LADIES_TOPLIKE":
                all.sort(Comparator.comparingInt((Lady l) -> l.likes).reversed());
                break;
            default: // CMD_GET_TOP_ONLINE_LADIES
                all.removeIf(l -> !l.online);
                all.sort(byRank);
        }
        return page(m, all, p);
    }

    JsonObject favoriteLadies(Man m, JsonObject p) {
        List<Lady> found = m.favoriteLadies.stream().map(ladies::get)
                .sorted(order(str(p, "orderType"))).collect(Collectors.toList());
        return page(m, found, p);
    }

    /** ladyAPI CMD_GET_LADY: her details (UserDetail) with her photos. */
    JsonObject ladyDetail(Man m, Long ladyId) {
        Lady l = lady(ladyId);
        JsonArray photos = new JsonArray();
        for (long photoId : l.photoIds) {
            photos.add(photo(m, photoId));
        }
        return json("id", l.id, "birthday", l.birthday.format(DATE),
                "maritalStatus", l.props.get("maritalStatus"), "hasChildren", l.children > 0,
                "height", l.heightCm, "weight", l.weightKg, "drinker", l.props.get("drinker"),
                "smoker", l.props.get("smoker"), "eyeColor", l.props.get("eyeColor"),
                "hairColor", l.props.get("hairColor"), "englishSkill", l.props.get("englishSkill"),
                "otherLanguages", l.otherLanguages, "education", l.props.get("education"),
                "character", l.character, "occupation", l.occupation,
                "religion", l.props.get("religion"), "interests", l.interests, "photos", photos);
    }

    void setFavoriteLady(Man m, Long ladyId, boolean favorite) {
        Lady l = lady(ladyId);
        if (favorite) {
            m.favoriteLadies.add(l.id);
        } else {
            m.favoriteLadies.remove(l.id);
        }
    }

    void setFavoritePhoto(Man m, Long photoId, boolean favorite) {
        if (photoId == null || !photoOwners.containsKey(photoId)) {
            throw new ApiException("Unknown photo " + photoId);
        }
        if (favorite) {
            m.favoritePhotos.add(photoId);
        } else {
            m.favoritePhotos.remove(photoId);
        }
    }

    JsonObject favoritePhotos(Man m, JsonObject p) {
        List<Long> ids = new ArrayList<>(m.favoritePhotos);
        JsonArray photos = new JsonArray();
        for (long photoId : slice(ids, p)) {
            photos.add(photo(m, photoId));
        }
        JsonObject o = json("photos", photos);
        if (!Boolean.FALSE.equals(bool(p, "retrieveCount"))) {
            o.addProperty("totalCount", ids.size());
        }
        return o;
    }

    boolean photoExists(long photoId) {
        return photoOwners.containsKey(photoId);
    }

    private Lady lady(Long ladyId) {
        Lady l = ladyId == null ? null : ladies.get(ladyId);
        if (l == null) {
            throw new ApiException("Unknown lady " + ladyId);
        }
        return l;
    }

    private boolean matches(Lady l, JsonObject p) {
        if (!inRange(l.age, dbl(p, "minAge"), dbl(p, "maxAge"))
                || !inRange(l.heightCm, dbl(p, "minHeight"), dbl(p, "maxHeight"))
                || !inRange(l.weightKg, dbl(p, "minWeight"), dbl(p, "maxWeight"))
                || !sameId(lng(p, "id"), l.id)
                || !sameId(lng(p, "countryId"), l.countryId)
                || !sameId(lng(p, "cityId"), l.cityId)) {
            return false;
        }
        for (String key : LADY_FILTERS) {
            String wanted = str(p, key);
            if (wanted != null && !wanted.equalsIgnoreCase(l.props.get(key))) {
                return false;
            }
        }
        return sameFlag(bool(p, "smoking"), !l.props.get("smoker").equals("No"))
                && sameFlag(bool(p, "children"), l.children > 0)
                && sameFlag(bool(p, "online"), l.online)
                && sameFlag(bool(p, "hasVideo"), l.hasVideo)
                && sameFlag(bool(p, "birthdaySoon"), daysToBirthday(l.birthday) <= 30);
    }

    private static boolean inRange(int value, Double min, Double max) {
        return (min == null || value >= min) && (max == null || value <= max);
    }

    private static boolean sameId(Long wanted, long value) {
        return wanted == null || wanted == value;
    }

    private static boolean sameFlag(Boolean wanted, boolean value) {
        return wanted == null || wanted == value;
    }

    /** orderType BY_FNAME_, BY_AGE_ or BY_ID_ followed by ASC or DESC; absent means BY_FNAME_ASC. */
    private static Comparator<Lady> order(String orderType) {
        String type = orderType == null ? "BY_FNAME_ASC" : orderType;
        Comparator<Lady> c;
        if (type.startsWith("BY_FNAME_")) {
            c = Comparator.comparing((Lady l) -> l.firstName);
        } else if (type.startsWith("BY_AGE_")) {
            c = Comparator.comparingInt((Lady l) -> l.age);
        } else if (type.startsWith("BY_ID_")) {
            c = Comparator.comparingLong((Lady l) -> l.id);
        } else {
            throw new ApiException("Unknown orderType " + orderType);
        }
        if (type.endsWith("_DESC")) {
            return c.reversed().thenComparingLong(l -> l.id);
        } else if (type.endsWith("_ASC")) {
            return c.thenComparingLong(l -> l.id);
        }
        throw new ApiException("Unknown orderType " + orderType);
    }

    private JsonObject page(Man m, List<Lady> found, JsonObject p) {
        JsonArray list = new JsonArray();
        for (Lady l : slice(found, p)) {
            list.add(user(m, l));
        }
        JsonObject o = json("ladies", list);
        if (!Boolean.FALSE.equals(bool(p, "retrieveCount"))) {
            o.addProperty("totalCount", found.size());
        }
        return o;
    }

    /** The part from start, of at most count items (defaults 0 and 100, as the app's loaders). */
    private static <T> List<T> slice(List<T> all, JsonObject p) {
        Long start = lng(p, "start");
        Long count = lng(p, "count");
        int from = (int) Math.min(all.size(), Math.max(0, start == null ? 0 : start));
        int to = (int) Math.min(all.size(), from + Math.max(0, count == null ? 100 : count));
        return all.subList(from, to);
    }

    /** A lady as model/User, with her favorite flag for this man. */
    private JsonObject user(Man m, Lady l) {
        Country c = countries.get(l.countryId);
        return json("id", l.id, "name", l.firstName, "firstName", l.firstName,
                "lastName", l.lastName, "age", l.age, "countryId", l.countryId,
                "countryName", c.name, "cityId", l.cityId, "cityName", c.cities.get(l.cityId),
                "lastVisit", l.lastVisit, "photoLnk", photoUrl(l.photoIds.get(0), false),
                "favorite", m.favoriteLadies.contains(l.id), "online", l.online,
                "chatAvailable", l.online, "videochatAvailable", l.online && l.hasVideo);
    }

    /** A lady as model/Ladie (the chat contacts), with her free minute for this man. */
    private JsonObject ladie(Man m, Lady l) {
        Country c = countries.get(l.countryId);
        return json("id", l.id, "name", l.firstName, "age", l.age,
                "from", c.cities.get(l.cityId) + ", " + c.name,
                "avatar", photoUrl(l.photoIds.get(0), false), "isOnline", l.online,
                "hasVideo", l.hasVideo, "hasAudio", l.hasAudio,
                "hasFreeMinute", !m.freeMinuteUsed.contains(l.id));
    }

    private JsonObject photo(Man m, long photoId) {
        return json("id", photoId, "photoLnk", photoUrl(photoId, false),
                "photoBigLnk", photoUrl(photoId, true), "favorite", m.favoritePhotos.contains(photoId));
    }

    private String photoUrl(long photoId, boolean big) {
        return baseUrl + "photos/" + photoId + (big ? "_big" : "") + ".png";
    }

    // ---- chat ----

    JsonObject chatLogin(Man m) {
        return json("userType", "MAN", "balance", m.balance);
    }

    JsonObject contacts(Man m) {
        JsonArray list = new JsonArray();
        for (long ladyId : m.contacts) {
            list.add(ladie(m, ladies.get(ladyId)));
        }
        return json("ladies", list);
    }

    /** chatAPI CMD_GET_LADIES: the known ones among the given ids, as Ladie. */
    JsonObject ladiesByIds(Man m, JsonArray ids) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                Lady l = ladies.get(parseLong(id.getAsString(), "ids"));
                if (l != null) {
                    list.add(ladie(m, l));
                }
            }
        }
        return json("ladies", list);
    }

    void invite(Man m, Long ladyId) {
        m.contacts.add(lady(ladyId).id);
    }

    void removeContact(Man m, Long ladyId) {
        m.contacts.remove(lady(ladyId).id);
    }

    void cameraStatus(Man m, Long status, String corrId) {
        m.camStatus = status == null ? 0 : status.intValue();
        m.camCorrId = corrId;
    }

    /**
     * chatAPI CMD_PAY: one minute of the mode. A lady's first paid minute of chat alone is her
     * free minute (payState 2, nothing charged); a balance that can't cover the price is left as
     * it is (payState 3); otherwise the price is charged (payState 1).
     */
    JsonObject chatPay(Man m, Long mode, Long ladyId) {
        if (mode == null || mode < 1 || mode > 7) {
            throw new ApiException("Unknown chat mode " + mode);
        }
        Lady l = lady(ladyId);
        int price = ((mode & 1) != 0 ? PRICE_CHAT : 0) + ((mode & 2) != 0 ? PRICE_VOICE : 0)
                + ((mode & 4) != 0 ? PRICE_VIDEO : 0);
        int state;
        if (mode == 1 && !m.freeMinuteUsed.contains(l.id)) {
            state = PAY_FREE_MINUTE;
        } else if (m.balance < price) {
            state = PAY_NO_MONEY;
        } else {
            m.balance -= price;
            state = PAY_CHARGED;
        }
        m.freeMinuteUsed.add(l.id);
        return json("balance", m.balance, "payState", state, "ladyId", String.valueOf(l.id));
    }

    // ---- payments ----

    JsonObject paymentTypes() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String> e : paymentTypes.entrySet()) {
            list.add(json("id", e.getKey(), "name", e.getValue()));
        }
        return json("totalCount", paymentTypes.size(), "paymentTypeValues", list);
    }

    JsonObject paymentAmounts() {
        JsonArray list = new JsonArray();
        for (PaymentAmount a : paymentAmounts.values()) {
            list.add(json("id", a.id, "name", a.name, "coins", a.coins, "total", a.total,
                    "percoins", a.percoins, "discount", a.discount));
        }
        return json("totalCount", paymentAmounts.size(), "paymentAmountValues", list);
    }

    /** payAPI CMD_PAY: opens an unpaid payment; the app sends the chosen names (or ids). */
    JsonObject openPayment(Man m, String typeName, String amountName) {
        String type = paymentTypes.entrySet().stream()
                .filter(t -> t.getValue().equals(typeName) || String.valueOf(t.getKey()).equals(typeName))
                .map(Map.Entry::getValue).findFirst()
                .orElseThrow(() -> new ApiException("Unknown payment type " + typeName));
        PaymentAmount amount = paymentAmounts.values().stream()
                .filter(a -> a.name.equals(amountName) || String.valueOf(a.id).equals(amountName))
                .findFirst().orElseThrow(() -> new ApiException("Unknown payment amount " + amountName));
        Payment payment = new Payment(nextPaymentId++, m.id, type, amount);
        payments.put(payment.id, payment);
        String url = paymentUrl(payment.id);
        String data = Base64.getEncoder().encodeToString(json("paymentId", payment.id,
                "userId", m.id, "coins", amount.coins, "total", amount.total, "type", type)
                .toString().getBytes(StandardCharsets.UTF_8));
        return json("fUrl", url, "fMid", 10001, "fKeyIndex", 1,
                "fKey", Base64.getEncoder().encodeToString(("key-" + payment.id).getBytes(StandardCharsets.UTF_8)),
                "fData", data, "fSignature", Integer.toHexString(data.hashCode()),
                "fCallback", url, "fErrCallback", url);
    }

    String paymentUrl(long paymentId) {
        return baseUrl + "payment/" + paymentId;
    }

    Payment payment(long paymentId) {
        return payments.get(paymentId);
    }

    Long lastPaymentId() {
        return payments.isEmpty() ? null : nextPaymentId - 1;
    }

    /** Marks the payment paid and credits its coins, once. False for an unknown payment. */
    boolean setPaid(long paymentId) {
        Payment payment = payments.get(paymentId);
        if (payment == null) {
            return false;
        }
        if (!payment.paid) {
            payment.paid = true;
            men.get(payment.userId).balance += payment.amount.coins;
        }
        return true;
    }

    // ---- helpers ----

    private static int age(LocalDate birthday) {
        return Period.between(birthday, LocalDate.now()).getYears();
    }

    private static long daysToBirthday(LocalDate birthday) {
        LocalDate today = LocalDate.now();
        LocalDate next = birthday.withYear(today.getYear());
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        return today.until(next, ChronoUnit.DAYS);
    }

    private static LocalDate parseDate(String text) {
        if (text == null || text.trim().length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim().substring(0, 10), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.trim().isEmpty() ? null : parseLong(s, key);
    }

    private static long parseLong(String s, String key) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                throw new ApiException("Bad " + key + ": " + s);
            }
        }
    }

    static Double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("Bad " + key + ": " + s);
        }
    }

    static Boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? null : Boolean.valueOf(s);
    }

    /** A JSON object of the given keys and values; null values are left out. */
    static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.add(key, new JsonPrimitive((Number) value));
            } else if (value instanceof Boolean) {
                o.add(key, new JsonPrimitive((Boolean) value));
            } else if (value != null) {
                o.add(key, new JsonPrimitive(value.toString()));
            }
        }
        return o;
    }
}

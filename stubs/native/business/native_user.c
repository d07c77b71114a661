/* Stand-in for NativeUser (com.hm.saas.nativeimpl): the cloud's account and group service in
 * miniature. It keeps a little state in fixed-size tables: accounts, the logged-in session, groups
 * (with their members and devices), issued bind codes and the users' own modules. Commands answer
 * at once through NativeInternal; NativeGroup (native_group.c) lists the state through the saas_*
 * functions at the end of this file.
 *
 * Ids are derived from what is asked: a user id from the account, a token from the user id, a
 * device id from a license or a bind code. A user gets a root group of his own at his first login
 * (the family groups of the add-device flows are made under it). A bind code binds its device the
 * first time its status is queried: that query answers no device yet, then onBindDeviceResult is
 * pushed for it. Its device is the one the code was asked for, or the one that was given the code
 * (NativeCmd.setDeviceWiFiEx, see saas_code_for_device), else a new one named after the code. */
#include <stdio.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include <pthread.h>
#include "standin.h"

#define ERR (-1)
#define ERR_EXIST (-8)
#define GROUP_NOT_HERE (-10)
#define ONLINE 1
#define OFFLINE 0
#define ID 48
#define TXT 128
#define MAX_USERS 32
#define MAX_ACCOUNTS 4
#define MAX_GROUPS 32
#define MAX_MEMBERS 96
#define MAX_DEVICES 64
#define MAX_CODES 16
#define MAX_MODULES 16
/* GroupConfigType of onGroupItemChanged */
#define ITEM_DEVICE 1
#define ITEM_USER 2
#define ITEM_SON_GROUP 4
#define ITEM_INFO 16

typedef struct { int type; char account[TXT]; } account_t;
typedef struct { int used; char id[ID]; char password[TXT]; int n; account_t acc[MAX_ACCOUNTS]; } user_t;
typedef struct { int used; char id[ID], token[ID], name[TXT], detail[TXT], owner[ID], parent[ID], time[24]; } group_t;
typedef struct { int used; char group[ID], user[ID], time[24]; } member_t;
typedef struct { int used; char group[ID], id[TXT], name[TXT], time[24]; double lat, lon; } device_t;
typedef struct { int used; char code[ID], asked[TXT], user[ID], device[TXT]; } code_t;
typedef struct { int used; char user[ID]; int type, bus; char buss[512]; } module_t;

static user_t users[MAX_USERS];
static group_t groups[MAX_GROUPS];
static member_t members[MAX_MEMBERS];
static device_t devices[MAX_DEVICES];
static code_t codes[MAX_CODES];
static module_t modules[MAX_MODULES];
static char session[ID];          /* user id of the logged-in user, "" when nobody is */
static char country[16] = "CN";
static int language, wechat_flag, seq, next_code;
static pthread_mutex_t state = PTHREAD_MUTEX_INITIALIZER;

#define LOCK pthread_mutex_lock(&state)
#define UNLOCK pthread_mutex_unlock(&state)
#define S(text) jstr(env, text)
#define USER(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_hm_saas_nativeimpl_NativeUser_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
/* the plain IResultCallback answer */
#define COMMON(err) answer(env, "onCommonResult", "(II)V", id, (err))
#define ITEM_CHANGED(gid, type) answer(env, "onGroupItemChanged", "(Ljava/lang/String;I)V", S(gid), (type))

/* ---- small helpers ---- */

static uint32_t hash(const char *a, const char *b) {
    uint32_t h = 2166136261u;
    for (const char *p = a; *p; p++) h = (h ^ (unsigned char) *p) * 16777619u;
    h = (h ^ '|') * 16777619u;
    for (const char *p = b; *p; p++) h = (h ^ (unsigned char) *p) * 16777619u;
    return h;
}

static void now(char *buf) {
    time_t t = time(NULL);
    struct tm tm;
    localtime_r(&t, &tm);
    strftime(buf, 24, "%Y-%m-%d %H:%M:%S", &tm);
}

static void set_double(JNIEnv *env, jobject obj, const char *name, double value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "D");
    if (f) (*env)->SetDoubleField(env, obj, f, value); else (*env)->ExceptionClear(env);
}

static void set_list(JNIEnv *env, jobject obj, const char *name, jobject list) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/util/List;");
    if (f) (*env)->SetObjectField(env, obj, f, list); else (*env)->ExceptionClear(env);
}

static void add_and_drop(JNIEnv *env, jobject list, jobject item) {
    list_add(env, list, item);
    (*env)->DeleteLocalRef(env, item);
}

/* ---- accounts and the session ---- */

static void user_id_for(const char *account, char *out) { snprintf(out, ID, "u%08x", hash("user", account)); }
static void token_for(const char *uid, char *out) { snprintf(out, ID, "tk%08x%08x", hash(uid, "token"), hash("token", uid)); }
static void did_for_license(const char *license, char *out) { snprintf(out, TXT, "cam%08x", hash("license", license)); }

static int find_user(const char *uid) {
    for (int i = 0; i < MAX_USERS; i++) if (users[i].used && strcmp(users[i].id, uid) == 0) return i;
    return -1;
}

static int find_account(const char *account) {
    for (int i = 0; i < MAX_USERS; i++)
        for (int k = 0; users[i].used && k < users[i].n; k++)
            if (strcmp(users[i].acc[k].account, account) == 0) return i;
    return -1;
}

static void add_account(user_t *u, int type, const char *account) {
    for (int k = 0; k < u->n; k++) if (strcmp(u->acc[k].account, account) == 0) return;
    if (account[0] && u->n < MAX_ACCOUNTS) {
        u->acc[u->n].type = type;
        snprintf(u->acc[u->n++].account, TXT, "%s", account);
    }
}

/* the user with this id, made if new (-1 when the table is full) */
static int user_of(const char *uid) {
    int i = find_user(uid);
    for (int k = 0; i < 0 && k < MAX_USERS; k++) {
        if (!users[k].used) {
            memset(&users[k], 0, sizeof users[k]);
            users[k].used = 1;
            snprintf(users[k].id, ID, "%s", uid);
            i = k;
        }
    }
    return i;
}

/* the user of an account, made if new */
static int user_of_account(int type, const char *account) {
    int i = find_account(account);
    if (i < 0) {
        char uid[ID];
        user_id_for(account, uid);
        i = user_of(uid);
        if (i >= 0) add_account(&users[i], type, account);
    }
    return i;
}

static const char *nick_of(const char *uid) {
    int i = find_user(uid);
    return i < 0 ? "" : users[i].n ? users[i].acc[0].account : users[i].id;
}

/* ---- groups ---- */

static int find_group(const char *gid) {
    for (int i = 0; gid[0] && i < MAX_GROUPS; i++) if (groups[i].used && strcmp(groups[i].id, gid) == 0) return i;
    return -1;
}

static int find_member(const char *gid, const char *uid) {
    for (int i = 0; i < MAX_MEMBERS; i++)
        if (members[i].used && strcmp(members[i].group, gid) == 0 && strcmp(members[i].user, uid) == 0) return i;
    return -1;
}

/* the groups the session's user belongs to are the ones the cloud shows */
static int visible(int g) {
    return g >= 0 && groups[g].used && find_member(groups[g].id, session) >= 0;
}

static int add_member(const char *gid, const char *uid) {
    if (find_member(gid, uid) >= 0) return SUCCESS;
    for (int i = 0; i < MAX_MEMBERS; i++) {
        if (!members[i].used) {
            members[i].used = 1;
            snprintf(members[i].group, ID, "%s", gid);
            snprintf(members[i].user, ID, "%s", uid);
            now(members[i].time);
            return SUCCESS;
        }
    }
    return ERR;
}

static int find_device(const char *gid, const char *did) {
    for (int i = 0; i < MAX_DEVICES; i++)
        if (devices[i].used && (gid == NULL || strcmp(devices[i].group, gid) == 0) && strcmp(devices[i].id, did) == 0) return i;
    return -1;
}

/* a new group of the session's user, under parent ("" for a top-level group); -1 when full */
static int new_group(const char *parent, const char *name, const char *detail) {
    for (int i = 0; i < MAX_GROUPS; i++) {
        if (!groups[i].used) {
            group_t *g = &groups[i];
            char n[16];
            snprintf(n, sizeof n, "%d", ++seq);
            memset(g, 0, sizeof *g);
            g->used = 1;
            snprintf(g->id, ID, "g%08x", hash(session, n));
            snprintf(g->token, ID, "gt%08x", hash(g->id, name));
            snprintf(g->name, TXT, "%s", name);
            snprintf(g->detail, TXT, "%s", detail);
            snprintf(g->owner, ID, "%s", session);
            snprintf(g->parent, ID, "%s", parent);
            now(g->time);
            add_member(g->id, session);
            return i;
        }
    }
    return -1;
}

/* drops a group with its sub-groups, members and devices */
static void delete_group(int g) {
    char gid[ID];
    snprintf(gid, ID, "%s", groups[g].id);
    groups[g].used = 0;
    for (int i = 0; i < MAX_MEMBERS; i++) if (members[i].used && strcmp(members[i].group, gid) == 0) members[i].used = 0;
    for (int i = 0; i < MAX_DEVICES; i++) if (devices[i].used && strcmp(devices[i].group, gid) == 0) devices[i].used = 0;
    for (int i = 0; i < MAX_GROUPS; i++) if (groups[i].used && strcmp(groups[i].parent, gid) == 0) delete_group(i);
}

/* the root group a user gets at his first login */
static void ensure_root_group(void) {
    for (int i = 0; i < MAX_GROUPS; i++)
        if (groups[i].used && groups[i].parent[0] == 0 && strcmp(groups[i].owner, session) == 0) return;
    new_group("", nick_of(session), "");
}

/* owner of the group a device is in ("" for a device in no group) */
static const char *device_owner(const char *did) {
    int d = find_device(NULL, did);
    int g = d < 0 ? -1 : find_group(devices[d].group);
    return g < 0 ? "" : groups[g].owner;
}

static int find_code(const char *code) {
    for (int i = 0; i < MAX_CODES; i++) if (codes[i].used && strcmp(codes[i].code, code) == 0) return i;
    return -1;
}

/* ---- the natives ---- */

USER(jint, init) { return 0; }

USER(jint, destroy) { return 0; }

USER(jint, setCountryCode, jstring countryCode) {
    LOCK;
    cstr(env, countryCode, country, sizeof country);
    UNLOCK;
    return 0;
}

/* IWeChatQRCodeCallback (caller gives the user id and the wechat id) */
USER(jint, getWeChatQRCode, jstring packageName, jstring sceneParam) {
    char user[TXT], scene[TXT], url[400], tx[ID];
    int id = next_request_id();
    cstr(env, packageName, user, sizeof user);
    cstr(env, sceneParam, scene, sizeof scene);
    snprintf(url, sizeof url, "https://wechat.standin.invalid/qr?scene=%s&user=%s", scene, user);
    snprintf(tx, sizeof tx, "tx%08x", hash(user, scene));
    answer(env, "onGetWeChatQRCode", "(ILjava/lang/String;Ljava/lang/String;II)V", id, S(url), S(tx), id, SUCCESS);
    return id;
}

/* IWeChatCurStatusCallback: the wechat id and nickname of the user asked, the push flag last set */
USER(jint, getWeChatCurStatus, jstring sceneId) {
    char user[TXT], wx[ID];
    int id = next_request_id();
    cstr(env, sceneId, user, sizeof user);
    snprintf(wx, sizeof wx, "wx%08x", hash("wechat", user));
    LOCK;
    jstring nick = S(find_user(user) >= 0 ? nick_of(user) : user);
    int flag = wechat_flag;
    UNLOCK;
    answer(env, "onGetWeChatStatus", "(ILjava/lang/String;ILjava/lang/String;I)V", id, S(wx), flag, nick, SUCCESS);
    return id;
}

/* IGetPaasAccessTokenCallback: a token of the logged-in user */
USER(jint, getPaasPlatAccessToken) {
    char token[ID] = "";
    int id = next_request_id();
    LOCK;
    if (session[0]) snprintf(token, sizeof token, "paas%08x", hash(session, "paas"));
    UNLOCK;
    answer(env, "onGetPaasPlatToken", "(IILjava/lang/String;ILjava/lang/String;)V", id,
           token[0] ? SUCCESS : ERR, S(token), 7200, S("https://paas.standin.invalid"));
    return id;
}

/* IGetDevPaasPlatInfoListener (no caller yet): {"<device id>":"<token>",...} for the devices asked */
USER(jint, getDevPaasPlatAccessToken, jobject list) {
    char info[2048] = "{", item[TXT];
    int id = next_request_id(), n = list ? list_size(env, list) : 0;
    for (int i = 0; i < n; i++) {
        jobject s = list_get(env, list, i);
        cstr(env, (jstring) s, item, sizeof item);
        size_t len = strlen(info);
        snprintf(info + len, sizeof info - len, "%s\"%s\":\"dpaas%08x\"", i ? "," : "", item, hash(item, "paas"));
        (*env)->DeleteLocalRef(env, s);
    }
    strncat(info, "}", sizeof info - strlen(info) - 1);
    answer(env, "onGetDevPaasPlatInfo", "(ILjava/lang/String;I)V", id, S(info), SUCCESS);
    return id;
}

/* IResultCallback; the module's business value is kept for the user (getOwnerModuleList) */
USER(jint, setOwnerModuleBuss, jint serverId, jint busId, jstring busValue) {
    int id = next_request_id(), err = ERR;
    LOCK;
    int free = -1, m = -1;
    for (int i = 0; i < MAX_MODULES; i++) {
        if (modules[i].used && modules[i].type == serverId && strcmp(modules[i].user, session) == 0) m = i;
        if (!modules[i].used && free < 0) free = i;
    }
    if (m < 0) m = free;
    if (m >= 0) {
        modules[m].used = 1;
        snprintf(modules[m].user, ID, "%s", session);
        modules[m].type = serverId;
        modules[m].bus = busId;
        cstr(env, busValue, modules[m].buss, sizeof modules[m].buss);
        err = SUCCESS;
    }
    UNLOCK;
    COMMON(err);
    return id;
}

USER(jint, setWeChatPushFlag, jstring appId, jint UnionId) {
    LOCK;
    wechat_flag = UnionId;
    UNLOCK;
    return common_request(env);
}

/* IGetUserIdCallback: the user id of the account */
USER(jint, getUserInfoByAccount, jint loginMethod, jstring account) {
    char acc[TXT], uid[ID];
    int id = next_request_id();
    cstr(env, account, acc, sizeof acc);
    LOCK;
    int u = find_account(acc);
    if (u >= 0) snprintf(uid, sizeof uid, "%s", users[u].id); else user_id_for(acc, uid);
    UNLOCK;
    answer(env, "onGetUserIdRsp", "(ILjava/lang/String;I)V", id, S(uid), acc[0] ? SUCCESS : ERR);
    return id;
}

/* IGetBindCodeCallback: a new code made from the request (kept to be bound later) */
USER(jint, getDeviceBindCode, jint entityType, jstring deviceID) {
    char asked[TXT], n[16], code[ID];
    int id = next_request_id();
    cstr(env, deviceID, asked, sizeof asked);
    LOCK;
    snprintf(n, sizeof n, "%d", ++seq);
    snprintf(code, sizeof code, "%d%08X", entityType, hash(session, asked) ^ hash(n, asked));
    code_t *c = &codes[next_code++ % MAX_CODES];
    memset(c, 0, sizeof *c);
    c->used = 1;
    snprintf(c->code, ID, "%s", code);
    snprintf(c->asked, TXT, "%s", asked);
    snprintf(c->user, ID, "%s", session);
    UNLOCK;
    answer(env, "onGetBindCode", "(ILjava/lang/String;I)V", id, S(code), SUCCESS);
    return id;
}

/* ILoginCallback.onSuccess(userId, userToken, expireSeconds, paasAddress), in that order */
USER(jint, loginByAccount, jint loginMethod, jstring account, jstring password) {
    char acc[TXT], pwd[TXT], uid[ID] = "", token[ID] = "";
    int id = next_request_id(), err = ERR;
    cstr(env, account, acc, sizeof acc);
    cstr(env, password, pwd, sizeof pwd);
    LOCK;
    int u = acc[0] ? find_account(acc) : -1;
    if (acc[0] && (u < 0 || users[u].password[0] == 0 || strcmp(users[u].password, pwd) == 0)) {
        u = user_of_account(loginMethod, acc);
        if (u >= 0) {
            if (users[u].password[0] == 0) snprintf(users[u].password, TXT, "%s", pwd);
            snprintf(session, ID, "%s", users[u].id);
            snprintf(uid, ID, "%s", users[u].id);
            token_for(uid, token);
            ensure_root_group();
            err = SUCCESS;
        }
    }
    UNLOCK;
    answer(env, "onLoginResult", "(IILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)V", id, err,
           S(uid), S(token), 30 * 24 * 3600, S("https://paas.standin.invalid"));
    return id;
}

/* IResultCallback through onLoginResult: the token must be the one given for this user id */
USER(jint, loginByUserToken, jstring userId, jstring userToken) {
    char uid[ID], token[ID], expected[ID];
    int id = next_request_id(), err = ERR;
    cstr(env, userId, uid, sizeof uid);
    cstr(env, userToken, token, sizeof token);
    token_for(uid, expected);
    LOCK;
    if (uid[0] && strcmp(token, expected) == 0 && user_of(uid) >= 0) {
        snprintf(session, ID, "%s", uid);
        ensure_root_group();
        err = SUCCESS;
    }
    UNLOCK;
    answer(env, "onLoginResult", "(IILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)V", id, err,
           S(uid), S(err == SUCCESS ? token : ""), 30 * 24 * 3600, S("https://paas.standin.invalid"));
    return id;
}

/* IResultCallback: the cloud takes a push token for the logged-in user only */
USER(jint, setPushToken, jint pushType, jstring account, jstring appId, jstring packageName, jstring userToken,
     jstring eventId) {
    int id = next_request_id();
    LOCK;
    int err = session[0] ? SUCCESS : ERR;
    UNLOCK;
    COMMON(err);
    return id;
}

/* IResultCallback; ERR_EXIST for an account already registered */
USER(jint, registerAccount, jint registerMethod, jstring account, jstring password, jstring verifyCode, jint loginMethod) {
    char acc[TXT];
    int id = next_request_id(), err = ERR;
    cstr(env, account, acc, sizeof acc);
    LOCK;
    if (acc[0] && find_account(acc) >= 0) {
        err = ERR_EXIST;
    } else if (acc[0]) {
        int u = user_of_account(registerMethod, acc);
        if (u >= 0) {
            cstr(env, password, users[u].password, TXT);
            err = SUCCESS;
        }
    }
    UNLOCK;
    COMMON(err);
    return id;
}

/* IGetAccountTypeListCallback: EMAIL (1), the one account type there is, for every country */
USER(jint, getSupportAccountTypeList, jstring account) {
    int id = next_request_id();
    jobject list = new_list(env), hm = new_list(env);
    jobject type = new_bean(env, "com/hm/saas/bean/RegisterAccountTypeId");
    set_int(env, type, "type", 1);
    list_add(env, list, type);
    list_add(env, hm, type);
    answer(env, "onGetAccountTypeList", "(ILjava/util/List;Ljava/util/List;I)V", id, list, hm, SUCCESS);
    return id;
}

/* IResultCallback; sets the account's new password */
USER(jint, retrieveAccountPassword, jint accountType, jstring account, jstring password, jstring verificationCode,
     jint loginMethod) {
    char acc[TXT];
    int id = next_request_id(), err = ERR;
    cstr(env, account, acc, sizeof acc);
    LOCK;
    int u = acc[0] ? user_of_account(accountType, acc) : -1;
    if (u >= 0) {
        cstr(env, password, users[u].password, TXT);
        err = SUCCESS;
    }
    UNLOCK;
    COMMON(err);
    return id;
}

/* IResultCallback: a code is sent to an account given, none to no account */
USER(jint, getAccountVerifyCode, jint registerMethod, jstring account, jint userMessageID, jint mobileApp) {
    char acc[TXT];
    int id = next_request_id();
    COMMON(cstr(env, account, acc, sizeof acc)[0] ? SUCCESS : ERR);
    return id;
}

/* IBindAccountCallback.onSuccess(bindFailReason 0, crc): the account joins the logged-in user's */
USER(jint, bindAccount, jint registerMethod, jstring account, jstring verifyCode, jint accountBindType, jint SAASUserId) {
    char acc[TXT], crc[ID];
    int id = next_request_id(), err = ERR;
    cstr(env, account, acc, sizeof acc);
    snprintf(crc, sizeof crc, "%08x", hash(acc, "crc"));
    LOCK;
    int owner = acc[0] ? find_account(acc) : -1, u = session[0] ? find_user(session) : -1;
    if (u >= 0 && owner >= 0 && owner != u) {
        err = ERR_EXIST;
    } else if (u >= 0 && acc[0]) {
        add_account(&users[u], registerMethod, acc);
        err = SUCCESS;
    }
    UNLOCK;
    answer(env, "onBindAccountEx", "(IIILjava/lang/String;)V", id, err, 0, S(crc));
    return id;
}

USER(jint, logout) {
    LOCK;
    session[0] = 0;
    UNLOCK;
    return common_request(env);
}

static jobject net_unit(JNIEnv *env, const char *unit, const char *title, int mode) {
    jobject bean = new_bean(env, "com/hm/saas/bean/NetUnitBean"), list = new_list(env);
    jobject wifi = new_bean(env, "com/hm/saas/bean/WifiSetModeBean");
    set_int(env, wifi, "wifiSetMode", mode);
    add_and_drop(env, list, wifi);
    set_string(env, bean, "unitId", S(unit));
    set_string(env, bean, "unitTitle", S(title));
    set_string(env, bean, "desc", S(title));
    set_string(env, bean, "guideJson", S("{}"));
    set_list(env, bean, "wifiModeList", list);
    return bean;
}

/* the app's units, in the language asked */
static jobject app_units(JNIEnv *env, int lang) {
    jobject list = new_list(env);
    char unit[ID];
    snprintf(unit, sizeof unit, "app-%d-wifi", lang);
    add_and_drop(env, list, net_unit(env, unit, "Wi-Fi", 1));
    snprintf(unit, sizeof unit, "app-%d-qr", lang);
    add_and_drop(env, list, net_unit(env, unit, "QR code", 2));
    return list;
}

/* IGetNetUnitListListener */
USER(jint, getAppNetUnitList, jint type) {
    int id = next_request_id();
    LOCK;
    language = type;
    UNLOCK;
    answer(env, "onGetNetUnitList", "(ILjava/util/List;I)V", id, app_units(env, type), SUCCESS);
    return id;
}

USER(jobject, getAppNetUnitListSync) {
    LOCK;
    int lang = language;
    UNLOCK;
    return app_units(env, lang);
}

/* IGetNetUnitListListener: the unit of the device's license */
USER(jint, getDeviceNetUnitList, jstring ctei, jint type) {
    char license[TXT], unit[TXT + 32];
    int id = next_request_id();
    jobject list = new_list(env);
    cstr(env, ctei, license, sizeof license);
    snprintf(unit, sizeof unit, "dev-%d-%s", type, license);
    add_and_drop(env, list, net_unit(env, unit, license, 1));
    answer(env, "onGetNetUnitList", "(ILjava/util/List;I)V", id, list, SUCCESS);
    return id;
}

/* IResultCallback (caller gives group id, device id, device name) */
USER(jint, addDeviceToGroup, jstring groupId, jstring deviceStr, jstring extendInfo) {
    char gid[ID], did[TXT], name[TXT];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, deviceStr, did, sizeof did);
    cstr(env, extendInfo, name, sizeof name);
    LOCK;
    int g = find_group(gid), d = find_device(gid, did);
    for (int i = 0; g >= 0 && d < 0 && did[0] && i < MAX_DEVICES; i++) {
        if (!devices[i].used) {
            memset(&devices[i], 0, sizeof devices[i]);
            devices[i].used = 1;
            snprintf(devices[i].group, ID, "%s", gid);
            snprintf(devices[i].id, TXT, "%s", did);
            now(devices[i].time);
            d = i;
        }
    }
    if (g >= 0) err = did[0] && d >= 0 ? SUCCESS : ERR;
    if (err == SUCCESS && name[0]) snprintf(devices[d].name, TXT, "%s", name);
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_DEVICE);
    return id;
}

USER(jint, removeDevice, jstring groupId, jstring deviceId) {
    char gid[ID], did[TXT];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, deviceId, did, sizeof did);
    LOCK;
    int d = find_device(gid, did);
    if (find_group(gid) >= 0) err = d >= 0 ? SUCCESS : ERR;
    if (d >= 0) devices[d].used = 0;
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_DEVICE);
    return id;
}

USER(jint, removeUserFromGroup, jstring groupId, jstring userId) {
    char gid[ID], uid[ID];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, userId, uid, sizeof uid);
    LOCK;
    int m = find_member(gid, uid);
    if (find_group(gid) >= 0) err = m >= 0 ? SUCCESS : ERR;
    if (m >= 0) members[m].used = 0;
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_USER);
    return id;
}

/* IResultCallback: the logged-in user goes, with the groups he owns; the session ends */
USER(jint, deleteAccount) {
    LOCK;
    for (int i = 0; session[0] && i < MAX_GROUPS; i++)
        if (groups[i].used && strcmp(groups[i].owner, session) == 0) delete_group(i);
    for (int i = 0; session[0] && i < MAX_MEMBERS; i++)
        if (members[i].used && strcmp(members[i].user, session) == 0) members[i].used = 0;
    for (int i = 0; session[0] && i < MAX_MODULES; i++)
        if (modules[i].used && strcmp(modules[i].user, session) == 0) modules[i].used = 0;
    int u = find_user(session);
    if (u >= 0) users[u].used = 0;
    session[0] = 0;
    UNLOCK;
    return common_request(env);
}

/* IMergeAccountCallback.onSuccess(userId, secretKey): the logged-in user and a key of the merge */
USER(jint, mergeAccount, jstring mergeAccount) {
    char merge[TXT], uid[ID], key[ID];
    int id = next_request_id();
    cstr(env, mergeAccount, merge, sizeof merge);
    LOCK;
    snprintf(uid, sizeof uid, "%s", session);
    UNLOCK;
    snprintf(key, sizeof key, "mk%08x", hash(uid, merge));
    answer(env, "onMergeAccount", "(IILjava/lang/String;Ljava/lang/String;)V", id,
           uid[0] && merge[0] ? SUCCESS : ERR, S(uid), S(key));
    return id;
}

/* IResultCallback (caller gives the old and the new password) */
USER(jint, modifyPassword, jstring userToken, jstring userPassword) {
    char old[TXT];
    int id = next_request_id(), err = ERR;
    cstr(env, userToken, old, sizeof old);
    LOCK;
    int u = session[0] ? find_user(session) : -1;
    if (u >= 0 && (users[u].password[0] == 0 || strcmp(users[u].password, old) == 0)) {
        cstr(env, userPassword, users[u].password, TXT);
        err = SUCCESS;
    }
    UNLOCK;
    COMMON(err);
    return id;
}

/* adds a user to a group and answers (the lock is held) */
static int join(const char *gid, int u) {
    if (find_group(gid) < 0) return GROUP_NOT_HERE;
    return u < 0 ? ERR : add_member(gid, users[u].id);
}

USER(jint, addUserToGroupByAccount, jstring groupId, jint mainAccountType, jstring mainAccount, jstring attachAccount) {
    char gid[ID], acc[TXT];
    int id = next_request_id();
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, mainAccount, acc, sizeof acc);
    LOCK;
    int err = join(gid, acc[0] && find_group(gid) >= 0 ? user_of_account(mainAccountType, acc) : -1);
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_USER);
    return id;
}

USER(jint, addUserToGroupByUserId, jstring groupId, jstring userId, jstring userToken) {
    char gid[ID], uid[ID];
    int id = next_request_id();
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, userId, uid, sizeof uid);
    LOCK;
    int err = join(gid, uid[0] && find_group(gid) >= 0 ? user_of(uid) : -1);
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_USER);
    return id;
}

/* ICreateGroupCallback.onSuccess(groupId, gToken). The callers pass (parent group id or "", name,
 * description), not (name, detail, image) as the declaration says; the stand-in follows them. */
USER(jint, createGroup, jstring groupName, jstring groupDetail, jstring groupImage) {
    char parent[ID], name[TXT], detail[TXT], gid[ID] = "", token[ID] = "";
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupName, parent, sizeof parent);
    cstr(env, groupDetail, name, sizeof name);
    cstr(env, groupImage, detail, sizeof detail);
    LOCK;
    if (parent[0] == 0 || visible(find_group(parent))) {
        int g = new_group(parent, name, detail);
        err = g < 0 ? ERR : SUCCESS;
        if (g >= 0) {
            snprintf(gid, ID, "%s", groups[g].id);
            snprintf(token, ID, "%s", groups[g].token);
        }
    }
    UNLOCK;
    answer(env, "onCreateGroup", "(ILjava/lang/String;Ljava/lang/String;I)V", id, S(gid), S(token), err);
    if (err == SUCCESS && parent[0]) ITEM_CHANGED(parent, ITEM_SON_GROUP);
    return id;
}

USER(jint, setGroupInfo, jstring groupId, jstring groupName, jstring groupDetail) {
    char gid[ID];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    LOCK;
    int g = find_group(gid);
    if (g >= 0) {
        cstr(env, groupName, groups[g].name, TXT);
        cstr(env, groupDetail, groups[g].detail, TXT);
        err = SUCCESS;
    }
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_INFO);
    return id;
}

USER(jint, setDeviceInfoInGroup, jstring groupId, jstring deviceID, jstring deviceName, jdouble deviceLat,
     jdouble deviceLon) {
    char gid[ID], did[TXT];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    cstr(env, deviceID, did, sizeof did);
    LOCK;
    int d = find_device(gid, did);
    if (find_group(gid) >= 0) err = d >= 0 ? SUCCESS : ERR;
    if (d >= 0) {
        cstr(env, deviceName, devices[d].name, TXT);
        devices[d].lat = deviceLat;
        devices[d].lon = deviceLon;
    }
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_DEVICE);
    return id;
}

/* IResultCallback (the caller passes a group id); GROUPNOTHERE for a group that is not there */
USER(jint, refreshGroupInfo, jstring userID) {
    char gid[ID];
    int id = next_request_id();
    cstr(env, userID, gid, sizeof gid);
    LOCK;
    int err = gid[0] == 0 || find_group(gid) >= 0 ? SUCCESS : GROUP_NOT_HERE;
    UNLOCK;
    COMMON(err);
    return id;
}

USER(jint, userPaidNewOrder, jstring extra, jstring channelId, jstring holdSharing) {
    return common_request(env);
}

/* IResultCallback: the logged-in user leaves the group; an owner leaving drops the group */
USER(jint, exitGroup, jstring groupId) {
    char gid[ID];
    int id = next_request_id(), err = GROUP_NOT_HERE;
    cstr(env, groupId, gid, sizeof gid);
    LOCK;
    int g = find_group(gid), m = find_member(gid, session);
    if (g >= 0 && strcmp(groups[g].owner, session) == 0) {
        delete_group(g);
        err = SUCCESS;
    } else if (g >= 0) {
        err = m >= 0 ? SUCCESS : ERR;
        if (m >= 0) members[m].used = 0;
    }
    UNLOCK;
    COMMON(err);
    if (err == SUCCESS) ITEM_CHANGED(gid, ITEM_USER);
    return id;
}

/* IQueryDeviceStatusListener.getDeviceStatusInfo(err, deviceId, status, ownerId, ownerNickName), as
 * the add-device callers read the last two. queryMethod: 1 bind code, 2 device id, else license.
 * A bind code binds its device at its first query: that query still answers no device (the bind is
 * under way) and the bind is pushed to the bind listeners right after it, so a flow that both
 * polls and listens hears of it once; later queries answer the device. */
USER(jint, queryDeviceIdStatus, jint queryMethod, jstring deviceId) {
    char asked[TXT], did[TXT] = "", owner[ID] = "", nick[TXT] = "";
    int id = next_request_id(), status = OFFLINE, bound_now = 0;
    cstr(env, deviceId, asked, sizeof asked);
    LOCK;
    if (queryMethod == 1) {
        int c = find_code(asked);
        if (c >= 0 && codes[c].device[0] == 0) {
            bound_now = 1;
            if (codes[c].asked[0] && find_group(codes[c].asked) < 0) snprintf(did, sizeof did, "%s", codes[c].asked);
            else snprintf(did, sizeof did, "cam%s", codes[c].code);
            memcpy(codes[c].device, did, TXT);
        }
        if (c >= 0) snprintf(did, sizeof did, "%s", codes[c].device);
    } else if (queryMethod == 2) {
        snprintf(did, sizeof did, "%s", asked);
    } else if (asked[0]) {
        did_for_license(asked, did);
    }
    if (did[0]) {
        int known = find_device(NULL, did) >= 0;
        for (int i = 0; !known && i < MAX_CODES; i++) known = codes[i].used && strcmp(codes[i].device, did) == 0;
        status = known ? ONLINE : OFFLINE;
        snprintf(owner, sizeof owner, "%s", device_owner(did));
        snprintf(nick, sizeof nick, "%s", nick_of(owner));
    }
    UNLOCK;
    answer(env, "onQueryDeviceStatus", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;I)V", id,
           S(bound_now ? "" : did), bound_now ? OFFLINE : status, S(owner), S(nick), SUCCESS);
    if (bound_now) {
        /* IBindDeviceListener.onBindDeviceResult(bindCode, ownerId, nickName, deviceId, err) */
        answer(env, "onBindDeviceResult", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V",
               S(asked), S(owner), S(nick), S(did), SUCCESS);
    }
    return id;
}

/* IGetDidByLicenseCallback.onSuccess(deviceId, license, province, area, cloudId) */
USER(jint, getDeviceIdByCTEI, jstring deviceCTEI) {
    char license[TXT], did[TXT], cloud[ID];
    int id = next_request_id(), number = 0;
    cstr(env, deviceCTEI, license, sizeof license);
    did_for_license(license, did);
    for (const char *p = license; *p; p++) if (*p >= '0' && *p <= '9') number = (number % 100000000) * 10 + (*p - '0');
    snprintf(cloud, sizeof cloud, "cloud%02x", hash(license, "cloud") & 0xff);
    LOCK;
    jstring region = S(country);
    UNLOCK;
    answer(env, "onGetDIDByCTEI", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", id,
           S(license[0] ? did : ""), number, region, region, S(cloud), license[0] ? SUCCESS : ERR);
    return id;
}

USER(jstring, getAdvertInfoByID, jint entityId) {
    char json[200];
    snprintf(json, sizeof json, "{\"id\":%d,\"title\":\"advert %d\",\"url\":\"https://ads.standin.invalid/%d\"}",
             entityId, entityId, entityId);
    return S(json);
}

USER(jstring, getWebPageUrlByType, jint webType) {
    char url[120];
    LOCK;
    snprintf(url, sizeof url, "https://web.standin.invalid/page/%d?country=%s", webType, country);
    UNLOCK;
    return S(url);
}

/* for native_cmd.c: a device given an issued, unbound bind code is the one that code binds */
void saas_code_for_device(JNIEnv *env, jstring code, jstring deviceId) {
    char text[ID];
    cstr(env, code, text, sizeof text);
    LOCK;
    int c = text[0] ? find_code(text) : -1;
    if (c >= 0 && codes[c].device[0] == 0) cstr(env, deviceId, codes[c].asked, TXT);
    UNLOCK;
}

/* ---- the state as beans, for NativeGroup (native_group.c) ---- */

static jobject group_bean(JNIEnv *env, int g) {
    jobject bean = new_bean(env, "com/hm/saas/bean/GroupBean"), sons = new_list(env);
    int devs = 0, users_in = 0;
    for (int i = 0; i < MAX_DEVICES; i++) devs += devices[i].used && strcmp(devices[i].group, groups[g].id) == 0;
    for (int i = 0; i < MAX_MEMBERS; i++) users_in += members[i].used && strcmp(members[i].group, groups[g].id) == 0;
    for (int i = 0; i < MAX_GROUPS; i++)
        if (visible(i) && strcmp(groups[i].parent, groups[g].id) == 0) add_and_drop(env, sons, group_bean(env, i));
    set_string(env, bean, "groupId", S(groups[g].id));
    set_string(env, bean, "groupToken", S(groups[g].token));
    set_string(env, bean, "groupName", S(groups[g].name));
    set_string(env, bean, "ownerId", S(groups[g].owner));
    set_string(env, bean, "ownerNickName", S(nick_of(groups[g].owner)));
    set_string(env, bean, "groupCreateTime", S(groups[g].time));
    set_int(env, bean, "deviceNum", devs);
    set_int(env, bean, "userNum", users_in);
    set_list(env, bean, "sonGroupList", sons);
    return bean;
}

/* the logged-in user's top-level groups, each with its sub-groups */
jobject saas_group_list(JNIEnv *env) {
    jobject list = new_list(env);
    LOCK;
    for (int i = 0; i < MAX_GROUPS; i++)
        if (visible(i) && !visible(find_group(groups[i].parent))) add_and_drop(env, list, group_bean(env, i));
    UNLOCK;
    return list;
}

/* the members of the logged-in user's groups, each with his accounts and groups */
jobject saas_group_user_list(JNIEnv *env) {
    jobject list = new_list(env);
    LOCK;
    for (int u = 0; u < MAX_USERS; u++) {
        if (!users[u].used) continue;
        jobject accounts = new_list(env), ids = new_list(env);
        int n = 0;
        for (int m = 0; m < MAX_MEMBERS; m++) {
            if (members[m].used && strcmp(members[m].user, users[u].id) == 0 && visible(find_group(members[m].group))) {
                jobject gid = new_bean(env, "com/hm/saas/bean/GroupIdBean");
                set_string(env, gid, "groupId", S(members[m].group));
                set_string(env, gid, "joinTime", S(members[m].time));
                add_and_drop(env, ids, gid);
                n++;
            }
        }
        if (n) {
            for (int k = 0; k < users[u].n; k++) {
                jobject acc = new_bean(env, "com/hm/saas/bean/GroupAccountBean");
                set_int(env, acc, "accountType", users[u].acc[k].type);
                set_string(env, acc, "account", S(users[u].acc[k].account));
                add_and_drop(env, accounts, acc);
            }
            jobject bean = new_bean(env, "com/hm/saas/bean/GroupUserBean");
            set_string(env, bean, "userId", S(users[u].id));
            set_string(env, bean, "nickName", S(nick_of(users[u].id)));
            set_list(env, bean, "accountList", accounts);
            set_list(env, bean, "groupIdList", ids);
            add_and_drop(env, list, bean);
        }
        (*env)->DeleteLocalRef(env, accounts);
        (*env)->DeleteLocalRef(env, ids);
    }
    UNLOCK;
    return list;
}

/* the devices of the logged-in user's groups */
jobject saas_group_device_list(JNIEnv *env) {
    jobject list = new_list(env);
    LOCK;
    for (int d = 0; d < MAX_DEVICES; d++) {
        if (!devices[d].used || !visible(find_group(devices[d].group))) continue;
        jobject bean = new_bean(env, "com/hm/saas/bean/GroupDeviceBean");
        set_int(env, bean, "presence", ONLINE);
        set_string(env, bean, "deviceId", S(devices[d].id));
        set_string(env, bean, "deviceName", S(devices[d].name));
        set_string(env, bean, "groupId", S(devices[d].group));
        set_string(env, bean, "joinTime", S(devices[d].time));
        set_double(env, bean, "lat", devices[d].lat);
        set_double(env, bean, "lng", devices[d].lon);
        add_and_drop(env, list, bean);
    }
    UNLOCK;
    return list;
}

static void json_text(char *out, size_t size, const char *text) {
    size_t n = strlen(out);
    for (const char *p = text; *p && n + 3 < size; p++) {
        if (*p == '"' || *p == '\\') out[n++] = '\\';
        if ((unsigned char) *p >= 0x20) out[n++] = *p;
    }
    out[n] = 0;
}

static jobject module_bean(JNIEnv *env, int type, int bus, const char *buss) {
    jobject bean = new_bean(env, "com/evlevio/smarthome/viewer/bean/config/InnerIoTBean");
    set_int(env, bean, "IoTType", type);
    set_long(env, bean, "IoTId", bus);
    set_bool(env, bean, "openFlag", 1);
    set_bool(env, bean, "supportFlag", 1);
    set_string(env, bean, "prop", S("{}"));
    set_string(env, bean, "buss", S(buss));
    return bean;
}

/* the logged-in user's modules; COMMON (2000) holds his accounts unless he set it himself */
jobject saas_owner_module_list(JNIEnv *env) {
    jobject list = new_list(env);
    int common = 0;
    LOCK;
    for (int i = 0; session[0] && i < MAX_MODULES; i++) {
        if (modules[i].used && strcmp(modules[i].user, session) == 0) {
            common |= modules[i].type == 2000;
            add_and_drop(env, list, module_bean(env, modules[i].type, modules[i].bus, modules[i].buss));
        }
    }
    int u = session[0] ? find_user(session) : -1;
    if (u >= 0 && !common) {
        char buss[1024] = "{\"Accounts\":[";
        for (int k = 0; k < users[u].n; k++) {
            size_t n = strlen(buss);
            snprintf(buss + n, sizeof buss - n, "%s{\"AccountType\":%d,\"Account\":\"", k ? "," : "", users[u].acc[k].type);
            json_text(buss, sizeof buss, users[u].acc[k].account);
            strncat(buss, "\"}", sizeof buss - strlen(buss) - 1);
        }
        strncat(buss, "],\"Icon\":\"\",\"Name\":\"", sizeof buss - strlen(buss) - 1);
        json_text(buss, sizeof buss, nick_of(session));
        strncat(buss, "\"}", sizeof buss - strlen(buss) - 1);
        add_and_drop(env, list, module_bean(env, 2000, 0, buss));
    }
    UNLOCK;
    return list;
}

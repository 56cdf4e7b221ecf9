-- The bundled clean-path database (res raw/images, made by build/aapt.sh with sqlite3).
-- Tables as the DAOs in com.galbenex.greendao create them. Paths are relative to the external
-- storage root and use the spec forms StorageCleanService.scanPathSpec reads: a plain file or
-- folder, "*" for any folder at one level, "*.ext" / "#.ext" for the files with that extension
-- in a folder.
PRAGMA user_version = 2;
BEGIN TRANSACTION;
CREATE TABLE "QQCLEAN_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"PATH" TEXT,"TYPE" INTEGER NOT NULL );
CREATE TABLE "WE_CHAT_CLEAN_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"PATH" TEXT,"TYPE" INTEGER NOT NULL );
CREATE TABLE "SHORT_VIDEO_CLEAN_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"NAME" TEXT,"PATH" TEXT,"TYPE" INTEGER NOT NULL );
CREATE TABLE "USELESS_APK_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"NAME" TEXT,"PATH" TEXT );
CREATE TABLE "UNSTALLED_RUBBISH_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"NAME" TEXT,"PATH" TEXT,"PACKAGE_NAME" TEXT,"LABEL" TEXT );
CREATE TABLE "APP_CLEAN_PATH" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"NAME" TEXT,"PATH" TEXT,"LABEL" TEXT,"TYPE" INTEGER NOT NULL,"CATEGORY" TEXT,"FLAGS" INTEGER NOT NULL );

-- WeChat (scan 0). TYPE is the WeChatCategory file type: 0 and 1 cache (selected), 2 chat
-- images, 3 chat voice, 4 chat video, 5 saved video, 6 saved images, 7 saved audio,
-- 8 received files, 9 emoji.
INSERT INTO "WE_CHAT_CLEAN_PATH" ("PATH", "TYPE") VALUES
  ('Tencent/MicroMsg/xlog', 0),
  ('Tencent/MicroMsg/CDNTemp', 0),
  ('Tencent/MicroMsg/*.log', 0),
  ('Tencent/MicroMsg/********/sns', 1),
  ('Tencent/MicroMsg/********/avatar', 1),
  ('Tencent/MicroMsg/********/image2', 2),
  ('Tencent/MicroMsg/********/voice2', 3),
  ('Tencent/MicroMsg/********/video', 4),
  ('Tencent/MicroMsg/WeiXin/*.mp4', 5),
  ('Tencent/MicroMsg/WeiXin/*.jpg', 6),
  ('Tencent/MicroMsg/WeiXin/#.png', 6),
  ('Tencent/MicroMsg/WeiXin/*.mp3', 7),
  ('Tencent/MicroMsg/Download', 8),
  ('Tencent/MicroMsg/********/emoji', 9);

-- QQ (scan 9). TYPE is the QQCategory file type: 0 cache (selected), 1 chat images,
-- 2 chat voice, 3 chat video, 4 received files.
INSERT INTO "QQCLEAN_PATH" ("PATH", "TYPE") VALUES
  ('Tencent/MobileQQ/diskcache', 0),
  ('Tencent/MobileQQ/thumb', 0),
  ('Tencent/msflogs', 0),
  ('Tencent/MobileQQ/chatpic/chatimg', 1),
  ('Tencent/QQ_Images', 1),
  ('Tencent/MobileQQ/********/ptt', 2),
  ('Tencent/MobileQQ/shortvideo', 3),
  ('Tencent/QQfile_recv', 4);

-- App caches (scans 3 and 6). NAME is the package. TYPE 0: content the user decides on (scan 6
-- lists it unselected; scan 3 leaves it out of the app's cache folder); 1: junk outside the cache
-- folder (scan 3 only); 2: junk that both scans select. FLAGS is the file type the items fall
-- back to: 1 image, 2 audio, 3 video, 4 other.
INSERT INTO "APP_CLEAN_PATH" ("NAME", "PATH", "LABEL", "TYPE", "CATEGORY", "FLAGS") VALUES
  ('com.tencent.mm', 'Tencent/MicroMsg/********/image2', '聊天图片', 0, '图片', 1),
  ('com.tencent.mm', 'Tencent/MicroMsg/********/voice2', '聊天语音', 0, '语音', 2),
  ('com.tencent.mm', 'Tencent/MicroMsg/********/video', '聊天视频', 0, '视频', 3),
  ('com.tencent.mm', 'Android/data/com.tencent.mm/cache/********/avatar', '头像', 0, '图片', 1),
  ('com.tencent.mm', 'Tencent/MicroMsg/********/sns', '朋友圈缓存', 1, '缓存', 1),
  ('com.tencent.mm', 'Tencent/MicroMsg/CDNTemp', '临时文件', 1, '缓存', 4),
  ('com.tencent.mm', 'Tencent/MicroMsg/xlog', '日志', 2, '日志', 4),
  ('com.tencent.mobileqq', 'Tencent/MobileQQ/chatpic/chatimg', '聊天图片', 0, '图片', 1),
  ('com.tencent.mobileqq', 'Tencent/MobileQQ/********/ptt', '聊天语音', 0, '语音', 2),
  ('com.tencent.mobileqq', 'Tencent/MobileQQ/shortvideo', '小视频', 0, '视频', 3),
  ('com.tencent.mobileqq', 'Tencent/MobileQQ/diskcache', '缓存', 1, '缓存', 4),
  ('com.tencent.mobileqq', 'Tencent/MobileQQ/*.tmp', '临时文件', 1, '缓存', 4),
  ('com.tencent.mobileqq', 'Tencent/msflogs', '日志', 2, '日志', 4);

-- Leftovers of uninstalled apps (scan 4): every path of a package that is not installed is
-- selected. Rows of one package stay together.
INSERT INTO "UNSTALLED_RUBBISH_PATH" ("NAME", "PATH", "PACKAGE_NAME", "LABEL") VALUES
  ('微信', 'Tencent/MicroMsg', 'com.tencent.mm', '微信数据'),
  ('QQ', 'Tencent/MobileQQ', 'com.tencent.mobileqq', 'QQ数据'),
  ('QQ', 'Tencent/QQfile_recv', 'com.tencent.mobileqq', '接收的文件'),
  ('新浪微博', 'sina/weibo', 'com.sina.weibo', '微博数据'),
  ('UC浏览器', 'UCDownloads/cache', 'com.UCMobile', '缓存'),
  ('UC浏览器', 'UCDownloads/*.apk', 'com.UCMobile', '安装包'),
  ('百度网盘', 'BaiduNetdisk/********/cache', 'com.baidu.netdisk', '缓存');

-- Short video apps (scan 16). NAME is the package. TYPE 0 is listed unselected, any other
-- type selected.
INSERT INTO "SHORT_VIDEO_CLEAN_PATH" ("NAME", "PATH", "TYPE") VALUES
  ('com.ss.android.ugc.aweme', 'Android/data/com.ss.android.ugc.aweme/cache', 1),
  ('com.ss.android.ugc.aweme', 'Android/data/com.ss.android.ugc.aweme/files/#.mp4', 1),
  ('com.ss.android.ugc.aweme', 'Android/data/com.ss.android.ugc.aweme/files/download', 0),
  ('com.smile.gifmaker', 'Android/data/com.smile.gifmaker/cache', 1),
  ('com.smile.gifmaker', 'Android/data/com.smile.gifmaker/files/#.mp4', 1),
  ('com.smile.gifmaker', 'Android/data/com.smile.gifmaker/files/download', 0);

-- Folders where apps keep downloaded installers. NAME is the app.
INSERT INTO "USELESS_APK_PATH" ("NAME", "PATH") VALUES
  ('微信', 'Tencent/MicroMsg/Download/*.apk'),
  ('QQ', 'Tencent/QQfile_recv/*.apk'),
  ('UC浏览器', 'UCDownloads/*.apk');
COMMIT;

#!/bin/bash
# Unpacks the ActionBarSherlock and androidx.test monitor aars and makes R and the resource apk with aapt.
set -e
(cd target/abs && jar xf abs.aar) && mkdir -p target/classes && (cd target/classes && jar xf ../abs/classes.jar)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools src/main/assets
(cd target/monitor && jar xf monitor.aar classes.jar) && (cd target/test-classes && jar xf ../monitor/classes.jar)
aapt package -f -m --auto-add-overlay --extra-packages com.actionbarsherlock \
  -M src/main/AndroidManifest.xml -S src/main/res -S target/abs/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
rm -f target/generated-sources/r/com/selletix/usli/Manifest.java

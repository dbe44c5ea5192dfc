#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the module directory, after
# maven-dependency-plugin has copied every AAR to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#  1. each AAR is unzipped beside itself, and its classes.jar into target/classes (compile scope)
#     or target/test-classes (test scope, e.g. androidx.test:monitor from Robolectric);
#  2. aapt links src/main/res + every AAR's res against the framework, writing R.java for the
#     app package, the own module packages and every library package (same ids), and the
#     resources apk that Robolectric loads (target/aapt/resources.ap_).
set -eu
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/test-classes target/aapt target/generated-sources/r

for aar in target/aar/*/*.aar; do
  unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in target/aar/compile/*/classes.jar; do
  unzip -qo "$jar" -d target/classes
done
for jar in target/aar/test/*/classes.jar; do
  if [ -f "$jar" ]; then unzip -qo "$jar" -d target/test-classes; fi
done
# androidx.test:monitor ships a Kotlin 2.x .kotlin_module that Kotlin 1.7's test-compile cannot read
rm -f target/test-classes/META-INF/*monitor*.kotlin_module

res_args="-S src/main/res"
for res in target/aar/compile/*/res; do
  if [ -d "$res" ]; then res_args="$res_args -S $res"; fi
done
lib_packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/compile/*/AndroidManifest.xml | sort -u | paste -sd: -)
own_packages=com.norvomex.module.base:com.norvomex.module.login:com.norvomex.module.coupon:com.norvomex.lib.getui

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  $res_args \
  -J target/generated-sources/r \
  --extra-packages "$own_packages:$lib_packages" \
  -F target/aapt/resources.ap_

#!/usr/bin/env bash
# Run by pom.xml before compiling: brings Capacitor's Android source from npm, puts the classes of
# the AARs in target/aar on the class path and links all Android resources with aapt.
set -e
cd "$(dirname "$0")"
[ -d node_modules/@capacitor/android ] || npm ci
cap=node_modules/@capacitor/android/capacitor/src/main
res=() packages=com.getcapacitor.android
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  [ -d "$dir/res" ] || continue
  sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values/values.xml 2>/dev/null || true
  res+=(-S "$dir/res")
done
rm -rf target/gen && mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $packages --non-constant-id \
  -J target/gen -A $cap/assets -F target/app.apk
# The committed R.java stands for the app's own package.
rm -r target/gen/at

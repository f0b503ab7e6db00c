#!/bin/bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar
# into target/classes, makes every R class (the app's and the AARs') with Debian's aapt, and writes
# the config through which Robolectric finds the manifest and the binary resources.
set -e
T=$PWD/target
mkdir -p "$T/classes/com/android/tools" "$T/gen"
res=() packages=()
for aar in "$T"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  # aapt 1 with the API 29 framework reads neither <id name=".."/> nor android:lStar (API 31).
  grep -rlE '<id name=|android:lStar' "$dir/res" | xargs -r sed -i -E \
    -e 's#<id name="([^"]*)"[^/]*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr name="android:lStar"[^/]*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#android:lStar#android_lStar#g'
  res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/gen" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
cat > "$T/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.calculadoraparamecanicos
END

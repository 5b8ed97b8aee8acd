#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the androidx AARs on the class path,
# relocates Apache HttpClient to ch.boye.httpclientandroidlib, makes R with aapt and tells Robolectric
# where the manifest and resources are.
set -euo pipefail
base=$1 target=$2 framework=$3
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # this aapt rejects <id name="x"/> in values and does not know android:lStar
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#android:lStar#android_lStar#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' {} +
      if grep -rq 'android_lStar' "$dir/res"; then
        sed -i 's#<attr name="android_lStar"/>#<attr name="android_lStar" format="float"/>#' "$dir"/res/values/values.xml
      fi
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$work/test-$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

# ch.boye.httpclientandroidlib: the served Apache HttpClient, relocated so that it cannot clash with the
# legacy org.apache.http classes of the platform
rel=$target/relocate
if [ ! -f "$rel/done" ]; then
  printf '%s\n' 'rule org.apache.http.** ch.boye.httpclientandroidlib.@1' \
    'rule org.apache.commons.logging.** ch.boye.httpclientandroidlib.commons.logging.@1' \
    'rule org.apache.commons.codec.** ch.boye.httpclientandroidlib.commons.codec.@1' > "$rel/rules.txt"
  cp=$(ls "$rel"/jarjar-*.jar "$rel"/asm-*.jar | tr '\n' ':')
  for jar in httpclient httpcore httpmime commons-logging commons-codec; do
    java -cp "$cp" org.pantsbuild.jarjar.Main process "$rel/rules.txt" "$rel/$jar"-[0-9]*.jar "$rel/$jar-relocated.jar"
    unzip -qo "$rel/$jar-relocated.jar" -d "$rel/classes" -x 'META-INF/*'
  done
  touch "$rel/done"
fi
cp -r "$rel/classes/." "$target/classes/"

extra=$(IFS=:; echo "peltaren.android.common:${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

rm -f "$target/generated-sources/r/peltaren/android/gallerylocklite/Manifest.java"  # the committed PG/Manifest.java holds it
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

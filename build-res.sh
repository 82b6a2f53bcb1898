#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into something a plain Maven build can use:
#  classes.jar (+ libs/*.jar) of compile AARs -> target/classes, of test-only AARs -> target/test-classes;
#  aapt: R.java for the app + every library package -> target/generated-sources/r, resources -> target/resources.ap_;
#  Robolectric's build-system config -> target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail; shopt -s nullglob
B=$(cd "${1:-.}" && pwd); T="$B/target"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
ex() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }

for scope in main test; do
  out="$T/classes"; [ $scope = test ] && out="$T/test-classes"
  mkdir -p "$out"
  for aar in "$T/aar/$scope"/*.aar; do
    d="${aar%.aar}"
    [ -d "$d" ] && [ "$d" -nt "$aar" ] && continue
    rm -rf "$d"; ex "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && ex "$j" "$out"; done
    rm -rf "$out/META-INF/MANIFEST.MF"
  done
done

manifest="$B/src/main/AndroidManifest.xml"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
res=(-S "$B/src/main/res"); pkgs=()
for d in "$T/aar/main"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] || continue                       # library with no resources: needs no R
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -f "$B/src/main/java/${p//.//}/R.java" ] && continue   # project ships its own R for it
  pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen="$T/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" -I "$FW" \
     -A "$B/src/main/assets" -J "$gen" --extra-packages "$extra" -F "$T/resources.ap_"

cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$T/resources.ap_" "$(pkg_of "$manifest")" > "$cfg/test_config.properties"
